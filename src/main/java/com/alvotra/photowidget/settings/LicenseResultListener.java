/*
 * Receives the three callbacks of l for PhotoFragmentActivity, doing nothing once the activity is
 * finishing. a hands the result to the activity's handler as message 5; b shows the license dialog
 * and sets licenseDenied; c shows an error toast carrying the code and, for code 3, first shows
 * the dialog and sets licenseDenied.
 */
package com.alvotra.photowidget.settings;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.l;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class LicenseResultListener implements l {

    final PhotoFragmentActivity activity;

    LicenseResultListener(PhotoFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int reason) {
        // Should allow user access.
        if (activity.isFinishing()) {
            return;
        }
        // Pending code-5 messages are removed first, so back-to-back calls before the handler runs
        // lead to a single handling.
        activity.handler.removeMessages(5);
        activity.handler.sendEmptyMessage(5);
    }

    @Override
    public void b(int reason) {
        if (activity.isFinishing()) {
            return;
        }
        // The dialog gets true only when reason equals 291; every other reason passes false.
        activity.showLicenseDialog(reason == 291);
        activity.licenseDenied = true;
    }

    @Override
    public void c(int errorCode) {
        if (activity.isFinishing()) {
            return;
        }
        if (errorCode == 3) {
            activity.showLicenseDialog(false);
            activity.licenseDenied = true;
        }
        // This toast appears for every error code, 3 included; code 6, for example, shows only the
        // toast, with 6 formatted into application_error.
        try {
            new MessageBuilder(activity.getApplicationContext()).setText(String.format(activity.getString(R.string.application_error), errorCode)).setTextColor(Color.WHITE).setDuration(1).setTextSize(16.0F).setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.accent)).setStyle(5).show();
        } catch (Exception e) {
            // ignore
        }
    }
}
