package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

/**
 * Cancel in single-folder mode; makes the same host call as CancelClickListener2.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final PhotoSelectDialog2 dialog;

    NegativeClickListener(PhotoSelectDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) this.dialog.getActivity()).cancelAndFinish();
    }

}
