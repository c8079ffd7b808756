/*
 * Sets the color picker's wheel, new-color panel and time preview to one fixed preset color, so
 * the three stay in step. The preview keeps the dialog's current font style.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class PresetColorClickListener implements View.OnClickListener {

    final ColorPickerDialog dialog;

    PresetColorClickListener(ColorPickerDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(View v) {
        dialog.colorPickerView.setColor(0xFFDADADA);
        dialog.newColorPanel.setColor(0xFFDADADA);
        dialog.drawTimePreview(dialog.getContext(), dialog.timePreview, 0xFFDADADA,
                dialog.fontStyle);
    }
}
