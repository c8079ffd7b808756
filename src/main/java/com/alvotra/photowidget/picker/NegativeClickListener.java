package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

/**
 * Cancel in single-folder mode; makes the same host call as AlbumCancelClickListener.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {
    final AlbumSelectDialog dialog;

    NegativeClickListener(AlbumSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) this.dialog.getActivity()).cancelAndFinish();
    }

}
