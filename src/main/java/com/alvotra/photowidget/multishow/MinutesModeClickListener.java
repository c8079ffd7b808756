/*
 * Switches the interval picker to minutes: it dims the seconds button, sets the picker range to 2
 * through 60, and changes the label to Min.
 */
package com.alvotra.photowidget.multishow;

import android.view.View;

class MinutesModeClickListener implements View.OnClickListener {

    MinutesModeClickListener(IntervalFragment fragment) {
        super();
        this.fragment = fragment;
    }

	public void onClick(View view)
	{
		fragment.minuteMode = true;
	    fragment.secondsButton.setAlpha(0.3F);
	    fragment.minutesButton.setAlpha(1.0F);
	    fragment.picker.setMaxValue(60);
	    fragment.picker.setMinValue(2);
	    // If the loaded interval was 60 seconds or less, the picker jumps to 2 minutes; otherwise
	    // its current value is left as is.
	    if(fragment.interval <= 60) {
	    	fragment.picker.setValue(2);
	    }
	    fragment.modeLabel.setText("Min ");
	}
	
	final IntervalFragment fragment;
}
