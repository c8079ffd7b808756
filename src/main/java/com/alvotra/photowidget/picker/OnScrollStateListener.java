/*
 * Receives a picker's scroll state changes as old and new states.
 */
package com.alvotra.photowidget.picker;

public interface OnScrollStateListener {
    void onScrollStateChange(NumberPicker picker, int oldState, int newState);
}
