package com.alvotra.photowidget.dialog;

/**
 * Told by ColorPickerView each time its colour changes.
 */
public interface OnColorChangedListener {
    void onColorChanged(int color);
}
