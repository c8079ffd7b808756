/*
 * Switches the interval dialog to minutes. It sets minutesMode, highlights the minutes icon,
 * limits the picker to 2–60 and relabels the unit, and the confirm listener later multiplies the
 * value by 60000.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvotra.photowidget.picker.NumberPicker;

/**
 * click listener for minutes unit
 */
class MinutesUnitClickListener implements View.OnClickListener {
    final ChooseIntervalDialog dialog;
    final ImageView secondsView;
    final ImageView minutesView;
    final NumberPicker picker;
    /**
     * Picker value captured when the listener was built; it does not follow later changes.
     */
    final int previousValue;
    final TextView unitLabel;

    MinutesUnitClickListener(ChooseIntervalDialog d, ImageView s, ImageView m, NumberPicker p, int pre, TextView l) {
        dialog = d;
        secondsView = s;
        minutesView = m;
        picker = p;
        previousValue = pre;
        unitLabel = l;
    }

    @Override
    public void onClick(View view) {
        //minutes
        dialog.minutesMode = true;
        secondsView.setAlpha(0.3f);
        minutesView.setAlpha(1f);
        picker.setMaxValue(60);
        picker.setMinValue(2);
        // With previousValue 30 the picker resets to 2. Above 60 the current value is left as it
        // is.
        if (previousValue <= 60) {
            picker.setValue(2);
        }
        picker.invalidate();
        unitLabel.setText("Min");
    }
}
