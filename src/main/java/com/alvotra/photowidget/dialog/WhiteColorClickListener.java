/*
 * Sets the color wheel, new-color panel and time preview all to opaque white (0xFFFFFFFF), keeping
 * them in step. The preview keeps the dialog's current font style.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;

class WhiteColorClickListener implements View.OnClickListener {

    final ColorPickerDialog dialog;

    WhiteColorClickListener(ColorPickerDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(View v) {
        dialog.colorPickerView.setColor(0xFFFFFFFF);
        dialog.newColorPanel.setColor(0xFFFFFFFF);
        dialog.drawTimePreview(dialog.getContext(), dialog.timePreview, 0xFFFFFFFF,
                dialog.fontStyle);
    }
}
