/*
 * Switches the interval dialog back to seconds. It clears minutesMode, highlights the seconds
 * icon, limits the picker to 5–60 and relabels the unit as "Sec".
 */
package com.alvotra.photowidget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvotra.photowidget.picker.NumberPicker;

/**
 * click listener for setting seconds unit
 */
class SecondsUnitClickListener implements View.OnClickListener {
    final ChooseIntervalDialog dialog;
    final ImageView secondsView;
    final ImageView minutesView;
    final NumberPicker picker;
    /**
     * Picker value captured at construction, used to restore a value too small for seconds.
     */
    final int previousValue;
    final TextView unitLabel;

    SecondsUnitClickListener(ChooseIntervalDialog d, ImageView s, ImageView m, NumberPicker p, int pre, TextView l) {
        dialog = d;
        secondsView = s;
        minutesView = m;
        picker = p;
        previousValue = pre;
        unitLabel = l;
    }

    @Override
    public void onClick(View view) {
        //seconds
        dialog.minutesMode = false;
        secondsView.setAlpha(1f);
        minutesView.setAlpha(0.3f);
        picker.setMaxValue(60);
        picker.setMinValue(5);
        // A value left from minutes mode, such as 2, is below 5, so the picker is set back to
        // previousValue. A value of 5 or more is kept, so 10 minutes becomes 10 seconds.
        if (picker.getValue() < 5) {
            picker.setValue(previousValue);
        }
        picker.invalidate();
        unitLabel.setText("Sec");
    }
}
