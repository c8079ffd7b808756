/*
 * Confirm-button listener that ignores the button index and moves on to launchPhotoPicker. The
 * parameter shadows the field, hence this.dialog.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class FrameStyleConfigureConfirmListener implements DialogInterface.OnClickListener {

    final FrameStyleConfigureDialog dialog;

    FrameStyleConfigureConfirmListener(FrameStyleConfigureDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.launchPhotoPicker();
    };
}
