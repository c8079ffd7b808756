/*
 * Negative-button handler for the album-mode dialog that asks the hosting AlbumPicker activity to
 * cancel and finish.
 */
package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

class AlbumCancelClickListener implements DialogInterface.OnClickListener {
    final AlbumSelectDialog dialog;

    AlbumCancelClickListener(AlbumSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ((AlbumPicker) this.dialog.getActivity()).cancelAndFinish();
    }

}
