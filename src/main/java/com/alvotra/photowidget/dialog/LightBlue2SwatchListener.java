/*
 * Sets the picker, the new-color panel and the time preview to one shared fixed color. The hex
 * field is not updated by this listener itself.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class LightBlue2SwatchListener implements View.OnClickListener {
    final ColorPickerDialog owner;

    LightBlue2SwatchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View event) {
        this.owner.colorPickerView.setColor(-8388616);
        this.owner.newColorPanel.setColor(-8388616);
        this.owner.drawTimePreview(this.owner.getContext(), this.owner.timePreview, -8388616, this.owner.fontStyle);
    }
}
