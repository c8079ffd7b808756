/*
 * Applies its preset color to the picker and the new-color panel, then redraws the time preview in
 * that color with the dialog's current font style.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class LightGreenSwatchListener implements View.OnClickListener {
    final ColorPickerDialog owner;

    LightGreenSwatchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View event) {
        this.owner.colorPickerView.setColor(-8913027);
        this.owner.newColorPanel.setColor(-8913027);
        this.owner.drawTimePreview(this.owner.getContext(), this.owner.timePreview, -8913027, this.owner.fontStyle);
    }
}
