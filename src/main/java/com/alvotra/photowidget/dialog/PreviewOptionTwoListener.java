/*
 * Copies the checkbox state into the dialog's showBar flag and refreshes the previews using the
 * currently selected font index, ready for saving on confirm.
 */
package com.alvotra.photowidget.dialog;

import android.widget.CompoundButton;

class PreviewOptionTwoListener implements CompoundButton.OnCheckedChangeListener {

    final ChooseTimeFontDialog dialog;

    PreviewOptionTwoListener(ChooseTimeFontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.dialog.showBar = isChecked;
        this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
    }
}
