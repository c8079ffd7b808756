package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

/**
 * Album-mode Cancel: asks the host AlbumPicker to cancel and finish.
 */
class CancelClickListener2 implements DialogInterface.OnClickListener {
    final PhotoSelectDialog2 dialog;

    CancelClickListener2(PhotoSelectDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) this.dialog.getActivity()).cancelAndFinish();
    }

}
