/*
 * Applies the stored selection range to the picker's input field when run; both ends are plain
 * fields written before the runnable runs.
 */
package com.alvotra.photowidget.picker;

class SetSelectionRunnable implements Runnable {
    int selectionEnd;
    int selectionStart;
    final NumberPicker picker;

    SetSelectionRunnable(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void run() {
        this.picker.inputText.setSelection(this.selectionStart, this.selectionEnd);
    }
}
