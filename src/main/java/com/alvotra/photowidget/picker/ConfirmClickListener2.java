package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

/**
 * Album-mode OK: returns the selection through the host's returnSelectedAlbums.
 */
class ConfirmClickListener2 implements DialogInterface.OnClickListener {
    final PhotoSelectDialog2 dialog;

    ConfirmClickListener2(PhotoSelectDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) this.dialog.getActivity()).returnSelectedAlbums();
    }

}
