/*
 * Lowers whatever thread runs it to background priority, then loads the activity's data on that
 * thread, so it belongs off the UI thread.
 */
package com.alvotra.photowidget.settings;

import android.os.Process;

class PriorityRunnable implements Runnable {
    final PhotoFragmentActivity activity;

    PriorityRunnable(PhotoFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.activity.loadInBackground();
    }
}
