/*
 * Finishes the settings activity when its timer fires; LicenseCallback2 schedules it 3 seconds
 * after a license denial.
 */
package com.alvotra.photowidget.multishow;

import java.util.TimerTask;

class LicenseExitTask extends TimerTask {

    LicenseExitTask(LicenseCallback2 licensecallback2) {
        super();
        this.callback = licensecallback2;
    }

	public void run()
	{
		callback.settings.finish();
	}
	
	final LicenseCallback2 callback;
}
