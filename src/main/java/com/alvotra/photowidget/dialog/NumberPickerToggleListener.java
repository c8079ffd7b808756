/*
 * Dialog-button listener that applies the stop-play choice carried in checked. It sets the
 * dialog's flag, adjusts the picker's lower bound in seconds mode and saves the flag for this
 * widget.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class NumberPickerToggleListener implements DialogInterface.OnClickListener {

    final NumberPickerDialog dialog;
    final boolean checked;

    NumberPickerToggleListener(NumberPickerDialog dialogin, boolean checkin) {
        dialog = dialogin;
        checked = checkin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.stopPlayEnabled = checked;
        // Minute and hour modes keep their own bounds. In seconds mode the floor becomes 3 when
        // stop-play is enabled; otherwise it becomes 5 and any lower value is raised to 5.
        if (!this.dialog.hourMode && !this.dialog.minuteMode) {
            if (this.dialog.stopPlayEnabled) {
                this.dialog.numberPicker.setMinValue(3);
            } else {
                this.dialog.numberPicker.setMinValue(5);
                if (this.dialog.numberPicker.getValue() < 5) {
                    this.dialog.numberPicker.setValue(5);
                }
            }
        }
        this.dialog.numberPicker.invalidate();
        // Saved as 1 when enabled and 0 when not.
        this.dialog.widgetStore.getPicker().setStopPlayBackground(this.dialog.widgetId,
                this.dialog.stopPlayEnabled?1:0);
    }
}
