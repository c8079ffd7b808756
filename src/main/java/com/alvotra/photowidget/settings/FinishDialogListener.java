/*
 * Dialog button handler that closes PhotoFrameSettings whichever button was pressed, since the
 * button index is not read.
 */
package com.alvotra.photowidget.settings;

import android.content.DialogInterface;

class FinishDialogListener implements DialogInterface.OnClickListener {

    final PhotoFrameSettings settings;

    FinishDialogListener(PhotoFrameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // close activity
        settings.finish();
    }

}
