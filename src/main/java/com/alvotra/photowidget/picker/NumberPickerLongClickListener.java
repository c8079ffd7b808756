/*
 * Starts repeated stepping on a long press of a step button: up for np_increment and down for any
 * other view.
 */
package com.alvotra.photowidget.picker;

import android.view.View;

import com.alvotra.photowidget.R;

class NumberPickerLongClickListener implements View.OnLongClickListener {
    final NumberPicker picker;

    NumberPickerLongClickListener(NumberPicker picker) {
        this.picker = picker;
    }

    @Override
    public boolean onLongClick(View v) {
        this.picker.inputText.clearFocus();
        if(v.getId() == R.id.np_increment) {
            this.picker.changeValueByLongPress(true);
        } else {
            this.picker.changeValueByLongPress(false);
        }

        // Returning true consumes the long press, so no ordinary click follows when the finger
        // lifts.
        return true;
    }
}
