/*
 * Dialog button handler for PhotoFragmentActivity with two actions chosen by errorMode, which
 * starts from the constructor argument. In error mode it passes activity.errorPayload to the a
 * method of activity.errorHandler, or, when no handler is set, shows an application_error toast
 * with code 100. Otherwise it opens the store listing for com.alvotra.photowidget through a
 * market: URI.
 */
package com.alvotra.photowidget.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class PhotoErrorDialogListener implements DialogInterface.OnClickListener {

    boolean errorMode;

    final boolean initialErrorMode;

    final PhotoFragmentActivity activity;

    PhotoErrorDialogListener(PhotoFragmentActivity activity, boolean initialErrorMode) {
        this.activity = activity;
        this.initialErrorMode = initialErrorMode;
        this.errorMode = this.initialErrorMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (errorMode) {
            if (activity.errorHandler != null) {
                activity.errorHandler.a(activity.errorPayload);
            } else {
                // A toast error is swallowed, so the click handler still returns normally.
                try {
                    new MessageBuilder(activity.getApplicationContext()).setText(String.format(activity.getString(R.string.application_error), 100)).setTextColor(Color.WHITE).setDuration(1).setTextSize(16.0F).setBackgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.accent)).setStyle(5).show();
                } catch (Exception e) {
                    // ignore
                }
            }
        } else {
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW);
            marketIntent.setData(Uri.parse("market://details?id=com.alvotra.photowidget"));
            activity.startActivity(marketIntent);
        }
    }

}
