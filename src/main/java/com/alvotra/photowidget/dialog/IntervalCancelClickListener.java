/*
 * Handles the cancel button of the interval dialog by setting RESULT_CANCELED with no data and
 * closing the activity, so the caller receives no interval.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * click listener for cancel button
 */
class IntervalCancelClickListener implements DialogInterface.OnClickListener {
    final ChooseIntervalDialog dialog;

    IntervalCancelClickListener(ChooseIntervalDialog d) {
        dialog = d;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.setResult(Activity.RESULT_CANCELED);
        dialog.finish();
    }
}
