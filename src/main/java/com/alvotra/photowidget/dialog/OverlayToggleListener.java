/*
 * Stores the overlay checkbox state on the dialog and at once swaps the panel background between
 * the overlay and no-frame drawables. The stored flag is saved later as 1 or 0 when the choice is
 * confirmed.
 */
package com.alvotra.photowidget.dialog;

import android.widget.CompoundButton;

import com.alvotra.photowidget.R;

class OverlayToggleListener implements CompoundButton.OnCheckedChangeListener {

    final ChooseTimeFontDialog dialog;

    OverlayToggleListener(ChooseTimeFontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        this.dialog.overlayFrame = isChecked;
        if (this.dialog.overlayFrame) {
            this.dialog.panel.setBackgroundResource(R.drawable.overlay);
        } else {
            this.dialog.panel.setBackgroundResource(R.drawable.no_frame);
        }
    }
}
