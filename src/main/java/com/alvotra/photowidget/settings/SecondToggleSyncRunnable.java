/*
 * Sets the English-weekday checkbox from the fragment's englishWeekday flag; setChecked fires any
 * attached change listener only when the state actually changes.
 */
package com.alvotra.photowidget.settings;

class SecondToggleSyncRunnable implements Runnable {

    final TimeSetupTask setupTask;

    SecondToggleSyncRunnable(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void run() {
        setupTask.timeFragment.englishCheck.setChecked(setupTask.timeFragment.englishWeekday);
    }

}
