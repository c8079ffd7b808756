/*
 * Loads the activity's bitmaps on whatever thread runs it, after lowering that thread to priority
 * 10, a background level.
 */
package com.alvotra.photowidget.multishow;

import android.os.Process;

class ActivityWorkerRunnable implements Runnable {
    final MultiPhotoFragmentActivity activity;

    ActivityWorkerRunnable(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void run() {
        Process.setThreadPriority(10);
        activity.loadBitmaps();
    }
}
