/*
 * Cancels and closes the interval dialog when the back key is released.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * key listener for back button
 */
class IntervalBackKeyListener implements DialogInterface.OnKeyListener {
    final ChooseIntervalDialog dialog;

    IntervalBackKeyListener(ChooseIntervalDialog d) {
        dialog = d;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Only the release of back acts, so one press finishes the dialog once.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.setResult(Activity.RESULT_CANCELED);
            dialog.finish();
        }
        // True is returned for every key, so no key reaches the dialog's default handling.
        return true;
    }
}
