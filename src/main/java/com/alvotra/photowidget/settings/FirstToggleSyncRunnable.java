/*
 * Sets the frame checkbox from the fragment's showFrame flag; if the state changes, setChecked
 * also fires any change listener attached to it.
 */
package com.alvotra.photowidget.settings;

class FirstToggleSyncRunnable implements Runnable {

    final TimeSetupTask setupTask;

    FirstToggleSyncRunnable(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void run() {
        setupTask.timeFragment.timeCheck.setChecked(setupTask.timeFragment.showFrame);
    }

}
