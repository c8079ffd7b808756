/*
 * Sets the bar checkbox from the fragment's showBar flag; if the state changes, setChecked fires
 * any attached change listener.
 */
package com.alvotra.photowidget.settings;

class ThirdToggleSyncRunnable implements Runnable {

    final TimeSetupTask setupTask;

    ThirdToggleSyncRunnable(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void run() {
        setupTask.timeFragment.barCheck.setChecked(setupTask.timeFragment.showBar);
    }

}
