/*
 * Pushes one preset color into the picker, the new-color panel and the time preview; the old-color
 * panel is left unchanged.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class LightYellowSwatchListener implements View.OnClickListener {
    final ColorPickerDialog owner;

    LightYellowSwatchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View event) {
        this.owner.colorPickerView.setColor(-329171);
        this.owner.newColorPanel.setColor(-329171);
        this.owner.drawTimePreview(this.owner.getContext(), this.owner.timePreview, -329171, this.owner.fontStyle);
    }
}
