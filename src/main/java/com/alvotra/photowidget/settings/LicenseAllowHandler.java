/*
 * Reacts to message code 5, the code LicenseResultListener.a posts, by clearing licenseDenied on
 * the activity, showing the allow toast and then storing the device's ANDROID_ID in the app prefs
 * under key 56840; any other code is ignored.
 */
package com.alvotra.photowidget.settings;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;

public class LicenseAllowHandler extends Handler {

    final PhotoFragmentActivity activity;

    protected LicenseAllowHandler(PhotoFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 5) {
            activity.licenseDenied = false;
            // A toast failure is swallowed, so the ANDROID_ID is still stored.
            try {
                StyledToast.makeText(activity.getApplicationContext(), " " + activity.getString(R.string.allow), R.style.mytoast).show();
            } catch (Exception e) {
                // ignore
            }
            activity.widgetManager.getAppPrefs().putString(56840, Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
    }
}
