/*
 * Callback interface through which a changed int value is handed to a listener.
 */
package com.alvotra.photowidget.dialog;

public interface OnIntValueChangedListener {
     void onValueChanged(int newVal);
}
