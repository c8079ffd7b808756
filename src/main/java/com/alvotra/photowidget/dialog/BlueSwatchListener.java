/*
 * Applies one fixed preset color to the picker, the new-color panel and the time preview together,
 * so all three show the same value after a tap.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class BlueSwatchListener implements View.OnClickListener {
    final ColorPickerDialog owner;

    BlueSwatchListener(ColorPickerDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View event) {
        this.owner.colorPickerView.setColor(-4998148);
        this.owner.newColorPanel.setColor(-4998148);
        this.owner.drawTimePreview(this.owner.getContext(), this.owner.timePreview, -4998148, this.owner.fontStyle);
    }
}
