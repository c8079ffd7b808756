/*
 * Built by AlbumSelectDialog for album mode. The click reaches the host through the fragment's
 * activity, so that fragment must be attached to an AlbumPicker.
 */
package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

/**
 * Album-mode OK: returns the selection through the host's returnSelectedAlbums.
 */
class AlbumConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * This is the fragment, not the DialogInterface passed to onClick; only its activity is used.
     */
    final AlbumSelectDialog dialog;

    AlbumConfirmClickListener(AlbumSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) this.dialog.getActivity()).returnSelectedAlbums();
    }

}
