/*
 * Handles the license dialog's button. When built with true, it runs the license check again
 * through the activity's checker and callback. Otherwise it opens the app's store page, addressed
 * by package name.
 */
package com.alvotra.photowidget.multishow;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketClickListener implements DialogInterface.OnClickListener {
    boolean licensed;
    final MultiPhotoFragmentActivity activity;
    final boolean withLicense;

    MarketClickListener(MultiPhotoFragmentActivity multiFragmentActivity, boolean flag) {
        activity = multiFragmentActivity;
        withLicense = flag;
        licensed = flag;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (licensed) {
            activity.licenseChecker.checkAccess(activity.licenseCallback);
            return;
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + activity.getPackageName())));
    }
}
