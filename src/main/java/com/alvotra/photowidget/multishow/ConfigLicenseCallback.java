/*
 * Receives the licence checker's answers for MultiShowConfigure and sets the activity's
 * needsLicenseCheck flag, which PhotoItemClickListener reads before opening the photo chooser.
 * Each callback first returns if the activity is finishing. allow does its work through
 * runOnUiThread, so the UI and store updates run on the UI thread whichever thread the checker
 * answers on. dontAllow, and applicationError for code 3, hand the refusal to postLicenseResult.
 */
package com.alvotra.photowidget.multishow;

import android.provider.Settings;
import android.widget.Toast;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * The setup screen's licence result. Allowed: photos may be picked and this device's ANDROID_ID
 * is cached in row 56840. Refused: the unlicensed dialog, and picking stays blocked.
 */
class ConfigLicenseCallback implements LicenseCheckerCallback {
    final MultiShowConfigure configure;

    ConfigLicenseCallback(MultiShowConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void allow(int reason) {
        if (configure.isFinishing()) {
            return;
        }
        configure.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                configure.needsLicenseCheck = false;
                StyledToast.makeText(configure.getApplicationContext(), " " + configure.getString(R.string.allow), R.style.mytoast).show();
                int[] row = {56840};
                // Deleting row 56840 and then ensuring it means its title is set on a freshly
                // created row.
                configure.widgetStore.getPicker().deleteWidgetRows(row);
                configure.widgetStore.getPicker().ensureWidgetRows(row);
                configure.widgetStore.getPicker().setAlbumTitle(56840,
                        Settings.Secure.getString(configure.getContentResolver(), Settings.Secure.ANDROID_ID));
            }
        });
    }

    @Override
    public void dontAllow(int reason) {
        if (configure.isFinishing()) {
            return;
        }
        configure.postLicenseResult(reason == 291);
        configure.needsLicenseCheck = true;
    }

    @Override
    public void applicationError(final int errorCode) {
        if (configure.isFinishing()) {
            return;
        }
        // Only error code 3 blocks picking and posts the result; every error code still gets the
        // toast below.
        if (errorCode == 3) {
            configure.postLicenseResult(false);
            configure.needsLicenseCheck = true;
        }
        configure.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(configure.getApplicationContext(),
                        configure.getString(R.string.application_error, errorCode), Toast.LENGTH_LONG).show();
            }
        });
    }
}
