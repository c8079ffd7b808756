/*
 * Switches the interval picker to seconds: it highlights the seconds button, sets the picker range
 * to 3 through 60, and changes the label to Sec. Unlike the minutes listener, it never resets the
 * picker's value.
 */
package com.alvotra.photowidget.multishow;

import android.view.View;

class SecondsModeClickListener implements View.OnClickListener {

    SecondsModeClickListener(IntervalFragment fragment) {
        super();
        this.fragment = fragment;
    }

	public void onClick(View view)
	{
		fragment.minuteMode = false;
		fragment.secondsButton.setAlpha(1.0F);
		fragment.minutesButton.setAlpha(0.3F);
		fragment.picker.setMaxValue(60);
		fragment.picker.setMinValue(3);
		fragment.modeLabel.setText("Sec ");
	}

	final IntervalFragment fragment;
}
