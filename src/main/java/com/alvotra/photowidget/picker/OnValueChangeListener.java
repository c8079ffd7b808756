/*
 * Receives the picker and its new value after a change.
 */
package com.alvotra.photowidget.picker;

public interface OnValueChangeListener {
    void onValueChange(NumberPicker picker, int value);
}
