/*
 * On a tap, writes a single fixed color to the picker, the new-color panel and the time preview,
 * all from the same constant.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class LightPinkSwatchListener implements View.OnClickListener {
    final ColorPickerDialog owner;

    LightPinkSwatchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View event) {
        this.owner.colorPickerView.setColor(-26906);
        this.owner.newColorPanel.setColor(-26906);
        this.owner.drawTimePreview(this.owner.getContext(), this.owner.timePreview, -26906, this.owner.fontStyle);
    }
}
