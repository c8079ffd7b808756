/*
 * Handles the same three callbacks of l as LicenseResultListener, but for PhotoFrameSettings, and
 * ignores each call once the screen is finishing. a posts message 5 to settings.handler; b calls
 * access$2700 with whether reason is 291 and sets needsLicenseCheck; c shows an error toast and,
 * for code 3, first calls access$2700 with false and sets needsLicenseCheck.
 */
package com.alvotra.photowidget.settings;

import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.l;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class PhotoLicenseCallback implements l {

    final PhotoFrameSettings settings;

    PhotoLicenseCallback(PhotoFrameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void a(int reason) {
        // Should allow user access.
        if (settings.isFinishing()) {
            return;
        }
        // Pending code-5 messages are removed first, so repeated calls before the handler runs
        // lead to a single handling.
        settings.handler.removeMessages(5);
        settings.handler.sendEmptyMessage(5);
    }

    @Override
    public void b(int reason) {
        if (settings.isFinishing()) {
            return;
        }
        PhotoFrameSettings.access$2700(settings, reason == 291);
        // While this is true, PhotoPickItemListener shows the waiting message instead of the photo
        // chooser; SettingsLicenseHandler clears it on message 5.
        settings.needsLicenseCheck = true;
    }

    @Override
    public void c(int errorCode) {
        if (settings.isFinishing()) {
            return;
        }
        if (errorCode == 3) {
            PhotoFrameSettings.access$2700(settings, false);
            settings.needsLicenseCheck = true;
        }
        // Unlike LicenseResultListener, this toast has no setStyle call and no surrounding try
        // block.
        new MessageBuilder(settings.getApplicationContext()).setText(String.format(settings.getString(R.string.application_error), errorCode)).setTextColor(Color.WHITE).setDuration(1).setTextSize(16.0F)
                .setBackgroundColor(ContextCompat.getColor(settings.getApplicationContext(), R.color.accent)).show();
    }

}
