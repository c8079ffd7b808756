package com.alvotra.photowidget.multishow;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final MultiPhotoFragmentActivity activity;

    FinishClickListener(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    /**
     * Every button closes the activity, whatever which is.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
