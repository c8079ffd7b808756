/*
 * Dialog button handler for PhotoFrameSettings whose action is fixed by the flag given at
 * construction: true restarts the license check with the settings' licenseCallback, false opens
 * the app's store page built from its package name.
 */
package com.alvotra.photowidget.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class MarketDialogListener implements DialogInterface.OnClickListener {

    /**
     * Starts equal to initialFlag and is read on each click, so changing it switches the action
     * for later clicks.
     */
    boolean flag;

    final boolean initialFlag;

    final PhotoFrameSettings settings;

    MarketDialogListener(PhotoFrameSettings settings, boolean initialFlag) {
        this.settings = settings;
        this.initialFlag = initialFlag;
        this.flag = this.initialFlag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (flag) {
            settings.licenseChecker.checkAccess(settings.licenseCallback);
        } else {
            final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
                    .parse("http://market.android.com/details?id=" + settings.getPackageName()));
            settings.startActivity(marketIntent);
        }
    }

}
