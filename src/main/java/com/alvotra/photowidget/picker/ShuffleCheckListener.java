/*
 * Copies the checkbox's new state into the static AlbumPicker.thumbnailsEnabled flag, which
 * onCreateDialog reads to set the box's initial state.
 */
package com.alvotra.photowidget.picker;

import android.widget.CompoundButton;

class ShuffleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AlbumSelectDialog dialog;
    ShuffleCheckListener(AlbumSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AlbumPicker.thumbnailsEnabled = isChecked;
    }
}
