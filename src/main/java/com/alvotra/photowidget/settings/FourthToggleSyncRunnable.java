/*
 * Sets the 24-hour checkbox from the fragment's use24Hour flag; setChecked fires any attached
 * change listener only when the state actually changes.
 */
package com.alvotra.photowidget.settings;

class FourthToggleSyncRunnable implements Runnable {

    final TimeSetupTask setupTask;

    FourthToggleSyncRunnable(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void run() {
        setupTask.timeFragment.timeModeCheck.setChecked(setupTask.timeFragment.use24Hour);
    }

}
