/*
 * Callback interface through which a selected int value is handed on.
 */
package com.alvotra.photowidget.dialog;

public interface OnIntValueSelectedListener {

     void onValueSelected(int newValue);

}
