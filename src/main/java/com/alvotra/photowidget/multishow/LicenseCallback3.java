/*
 * Receives the licensing library's verdict for the multi-photo activity and turns it into UI
 * state. Allow hands off to the activity's handler as message 5, so that work runs on the
 * handler's thread. Refusal posts a dialog and sets needsLicenseCheck, which the choose-photo
 * listeners check before opening the chooser. Every branch does nothing once the activity is
 * finishing.
 */
package com.alvotra.photowidget.multishow;

import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class LicenseCallback3 implements LicenseCheckerCallback {
    final MultiPhotoFragmentActivity activity;

    LicenseCallback3(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    @Override
    public void allow(int reason) {
        if (!activity.isFinishing()) {
            // Removing a pending message 5 first keeps repeated allows from queuing the same work
            // twice.
            activity.handler.removeMessages(5);
            activity.handler.sendEmptyMessage(5);
        }
    }

    @Override
    public void dontAllow(int reason) {
        if (!activity.isFinishing()) {
            // 291 asks for a retry.
            activity.postDialog(reason == 291);
            activity.needsLicenseCheck = true;
        }
    }

    @Override
    public void applicationError(int errorCode) {
        if (!activity.isFinishing()) {
            // Only error code 3 blocks use, but every error code, including 3, also gets a toast
            // showing the code.
            if (errorCode == 3) {
                activity.postDialog(false);
                activity.needsLicenseCheck = true;
            }
            try {
                new MessageBuilder(activity.getApplicationContext()).setText(String.format(activity.getString(R.string.application_error), Integer.valueOf(errorCode))).setDuration(-1).setPosition(1).setTextSize(16.0F).setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.accent)).show();
            } catch (Exception e) {
            }
        }
    }
}
