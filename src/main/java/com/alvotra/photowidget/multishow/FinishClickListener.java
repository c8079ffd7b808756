/*
 * Closes the given activity when any button of the dialog it is attached to is pressed, whatever
 * button index arrives.
 */
package com.alvotra.photowidget.multishow;

import android.app.Activity;
import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final Activity activity;

    FinishClickListener(Activity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
