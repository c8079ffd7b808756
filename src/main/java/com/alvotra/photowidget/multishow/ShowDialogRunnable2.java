/*
 * Shows the activity's managed dialog from whatever thread runs it, with id 1 when built with true
 * and id 0 otherwise.
 */
package com.alvotra.photowidget.multishow;

import android.app.Activity;

class ShowDialogRunnable2 implements Runnable {
    final boolean flag;
    final Activity activity;

    ShowDialogRunnable2(Activity multiFragmentActivity, boolean flag) {
        activity = multiFragmentActivity;
        this.flag = flag;
    }

    public void run() {
        activity.showDialog(flag ? 1 : 0);
    }
}
