/*
 * Sets the dialog's picker and new-color panel to this listener's fixed color and re-renders the
 * time preview so it shows the same value.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class LightPurpleSwatchListener implements View.OnClickListener {
    final ColorPickerDialog owner;

    LightPurpleSwatchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View event) {
        this.owner.colorPickerView.setColor(-2055171);
        this.owner.newColorPanel.setColor(-2055171);
        this.owner.drawTimePreview(this.owner.getContext(), this.owner.timePreview, -2055171, this.owner.fontStyle);
    }
}
