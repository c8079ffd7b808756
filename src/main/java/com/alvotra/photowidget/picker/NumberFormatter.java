/*
 * Turns an int into the text a number picker displays for it.
 */
package com.alvotra.photowidget.picker;

public interface NumberFormatter {
    String format(int value);
}
