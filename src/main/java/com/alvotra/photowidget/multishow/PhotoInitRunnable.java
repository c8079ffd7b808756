/*
 * Loads the activity's bitmaps on the running thread after raising it to priority -1, just above
 * default and unlike the background worker runnable.
 */
package com.alvotra.photowidget.multishow;

import android.os.Process;

class PhotoInitRunnable implements Runnable {
    final MultiPhotoFragmentActivity activity;

    PhotoInitRunnable(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void run() {
        Process.setThreadPriority(-1);
        activity.loadBitmaps();
    }
}
