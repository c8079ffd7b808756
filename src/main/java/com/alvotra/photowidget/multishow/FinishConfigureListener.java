package com.alvotra.photowidget.multishow;

import android.content.DialogInterface;

/**
 * The unlicensed dialog's Quit button: closes the setup screen.
 */
class FinishConfigureListener implements DialogInterface.OnClickListener {
    final MultiShowConfigure configure;

    FinishConfigureListener(MultiShowConfigure configure) {
        this.configure = configure;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        configure.finish();
    }
}
