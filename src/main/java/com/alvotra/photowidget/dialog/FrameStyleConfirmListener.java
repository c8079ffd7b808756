/*
 * Positive-button listener that ignores both arguments and calls
 * FrameStyleDialog.updateWidgetAndClose to apply the chosen style.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class FrameStyleConfirmListener implements DialogInterface.OnClickListener {

    final FrameStyleDialog dialog;

    FrameStyleConfirmListener(FrameStyleDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        this.dialog.updateWidgetAndClose();
    }
}
