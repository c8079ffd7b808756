/*
 * Reacts to the stop-play checkbox on the NumberPickerDialog. Unchecking is not applied here: it
 * is passed to showStopPlayDialog instead. Checking takes effect at once, lowering the seconds
 * floor and saving the setting for the widget.
 */
package com.alvotra.photowidget.dialog;

import android.widget.CompoundButton;

class NumberPickerCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final NumberPickerDialog dialog;

    NumberPickerCheckedListener(NumberPickerDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked == false) {
            dialog.showStopPlayDialog(isChecked);
        } else {
            dialog.stopPlayEnabled = isChecked;
            // The floor of 3 applies only in seconds mode. In minute and hour modes the bounds set
            // by the unit listener stay as they are.
            if (!dialog.hourMode && !dialog.minuteMode) {
                if (dialog.stopPlayEnabled) {
                    dialog.numberPicker.setMinValue(3);
                } else {
                    dialog.numberPicker.setMinValue(5);
                    if (dialog.numberPicker.getValue() < 5) {
                        dialog.numberPicker.setValue(5);
                    }
                }
            }
            dialog.numberPicker.invalidate();
            // Saves the flag for this widget as the number 1 or 0.
            dialog.widgetStore.getPicker().setStopPlayBackground(dialog.widgetId, dialog.stopPlayEnabled?1:0);
        }

    }
}
