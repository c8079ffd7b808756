package com.alvotra.photowidget.picker;

import android.widget.CompoundButton;

/**
 * Writes the check box state straight into the static AlbumPicker.thumbnailsEnabled flag.
 */
class ShuffleCheckListener implements CompoundButton.OnCheckedChangeListener {
    final PhotoSelectDialog2 dialog;
    ShuffleCheckListener(PhotoSelectDialog2 dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        AlbumPicker.thumbnailsEnabled = isChecked;
    }
}
