/*
 * Chooses its action from the retry flag fixed at construction: either a new licence check reusing
 * the activity's licenseCallback, or a view intent for this app's store page.
 */
package com.alvotra.photowidget.multishow;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * The unlicensed dialog's positive button: Retry checks the licence again, Buy opens the store.
 */
class MarketDialogClickListener implements DialogInterface.OnClickListener {
    final MultiShowConfigure configure;
    final boolean retry;

    MarketDialogClickListener(MultiShowConfigure configure, boolean retry) {
        this.configure = configure;
        this.retry = retry;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (retry) {
            // The answer comes back to the activity's licenseCallback, as it does for the first
            // check.
            configure.licenseChecker.checkAccess(configure.licenseCallback);
        } else {
            configure.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://market.android.com/details?id=" + configure.getPackageName())));
        }
    }
}
