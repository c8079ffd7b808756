/*
 * Cancel-button listener that ignores the button index and hands the click to cancelAndFinish. The
 * callback's DialogInterface parameter shadows the field, so the body uses this.dialog.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class FrameStyleConfigureCancelListener implements DialogInterface.OnClickListener {

    final FrameStyleConfigureDialog dialog;

    FrameStyleConfigureCancelListener(FrameStyleConfigureDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.dialog.cancelAndFinish();
    };
}
