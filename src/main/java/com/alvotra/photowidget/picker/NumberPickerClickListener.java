/*
 * Handles taps on the picker's step buttons. It hides the soft keyboard if the keyboard is serving
 * the input field, clears the field's focus, then steps the value by one.
 */
package com.alvotra.photowidget.picker;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvotra.photowidget.R;

class NumberPickerClickListener implements View.OnClickListener {
    final NumberPicker picker;

    NumberPickerClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager)this.picker.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputManager != null && inputManager.isActive(this.picker.inputText)) {
            inputManager.hideSoftInputFromWindow(this.picker.getWindowToken(), 0);
        }

        this.picker.inputText.clearFocus();
        // Only np_increment steps up; any other view steps down, the decrement button included.
        if(v.getId() == R.id.np_increment) {
            this.picker.changeValueByOne(true);
        } else {
            this.picker.changeValueByOne(false);
        }

    }
}
