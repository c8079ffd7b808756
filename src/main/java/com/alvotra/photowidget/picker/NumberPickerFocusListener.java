/*
 * Selects all of the input text when the field gains focus, so typing replaces it. When focus is
 * lost, it collapses the selection and passes the view to the picker's onFocusLost.
 */
package com.alvotra.photowidget.picker;

import android.view.View;

class NumberPickerFocusListener implements View.OnFocusChangeListener {
    final NumberPicker picker;

    NumberPickerFocusListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if(hasFocus) {
            this.picker.inputText.selectAll();
        } else {
            this.picker.inputText.setSelection(0, 0);
            this.picker.onFocusLost(v);
        }

    }
}
