/*
 * Applies a successful license check on the thread whose looper it was created with. It clears the
 * activity's needsLicenseCheck flag, shows a short confirmation toast and rewrites stored row
 * 56840 with the device's android_id as its title.
 */
package com.alvotra.photowidget.multishow;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;

public class LicenseHandler2 extends Handler {
    final MultiPhotoFragmentActivity activity;
    protected LicenseHandler2(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void handleMessage(Message message) {
        // Message 5: the license check allowed access.
        if (message.what == 5) {
            activity.needsLicenseCheck = false;
            // Toast failures are swallowed so that the device id below is still written.
            try {
                StyledToast.makeText(activity.getApplicationContext(), " " + activity.getString(R.string.allow), R.style.mytoast).show();
            } catch (Exception e) {
            }
            // Entry 56840 keeps the device id of the licensed device.
            activity.widgetDataStore.getPicker().deleteWidgetRows(new int[]{56840});
            activity.widgetDataStore.getPicker().ensureWidgetRows(new int[]{56840});
            activity.widgetDataStore.getPicker().setAlbumTitle(56840, Settings.Secure.getString(activity.getContentResolver(), "android_id"));
        }
    }
}
