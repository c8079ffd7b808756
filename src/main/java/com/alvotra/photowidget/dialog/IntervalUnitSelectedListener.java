/*
 * Switches the NumberPickerDialog between seconds, minutes and hours when the unit toggle changes.
 * It sets the minuteMode and hourMode flags, which the confirm listener later reads to scale the
 * result. It also resets the picker's bounds for the new unit, seeds its value from the original
 * interval and updates the unit label.
 */
package com.alvotra.photowidget.dialog;

import android.widget.TextView;

import com.alvotra.photowidget.multistatetogglebutton.ToggleListener;

class IntervalUnitSelectedListener implements ToggleListener {

    final NumberPickerDialog dialog;
    final TextView label;
    /**
     * The original interval, which the divisions below treat as seconds. It seeds the picker when
     * the unit switches to minutes or hours.
     */
    final int interval;

    IntervalUnitSelectedListener(NumberPickerDialog dialogin, TextView tv, int intervalin) {
        dialog = dialogin;
        label = tv;
        interval = intervalin;
    }

    @Override
    public void onStateChanged(int currentModeIndex) {

                // The state index follows the toggle's button order, so reordering the buttons
                // would change which unit each case applies.
                switch (currentModeIndex) {
                    // Toggle buttons:
                    // 0 position: sec, 1 position: min 2 position: hour
                    case 0:
                        dialog.minuteMode = false;
                        dialog.hourMode = false;
                        // With stop-play on, the seconds floor is 3. Otherwise the floor is 5 and
                        // a lower current value is raised to 5, so 3 becomes 5. In every other
                        // case the current value is kept as it is.
                        if (dialog.stopPlayEnabled) {
                            dialog.numberPicker.setMinValue(3);
                        } else {
                            dialog.numberPicker.setMinValue(5);
                        if (dialog.numberPicker.getValue() < 5) {
                                dialog.numberPicker.setValue(5);
                            }
                        }
                        dialog.numberPicker.setMaxValue(60);
                        dialog.numberPicker.invalidate();
                        label.setText("Sec ");
                        break;
                    case 1:
                        dialog.minuteMode = true;
                        dialog.hourMode = false;
                        dialog.numberPicker.setMaxValue(60);
                        dialog.numberPicker.setMinValue(2);
                        // Only intervals above one minute and up to one hour map to whole minutes,
                        // and integer division truncates them: 600 gives 10 and 90 gives 1. Any
                        // other interval starts the picker at 2.
                        if (interval > 60
                                && interval <= (60 * 60)) {
                            dialog.numberPicker.setValue(interval / 60);
                        } else {
                            dialog.numberPicker.setValue(2);
                        }
                        dialog.numberPicker.invalidate();
                        label.setText("Min ");
                        break;
                    case 2:
                        dialog.minuteMode = false;
                        dialog.hourMode = true;
                        dialog.numberPicker.setMaxValue(24);
                        dialog.numberPicker.setMinValue(1);
                        // An interval of up to an hour starts the picker at 1. Longer intervals
                        // give whole hours, truncated: 7200 gives 2 and 5400 gives 1.
                        if (interval <= (60 * 60)) {
                            dialog.numberPicker.setValue(1);
                        } else {
                            dialog.numberPicker.setValue(interval / 60 / 60);
                        }
                        dialog.numberPicker.invalidate();
                        label.setText("Hour ");
                        break;
        }
    }
}
