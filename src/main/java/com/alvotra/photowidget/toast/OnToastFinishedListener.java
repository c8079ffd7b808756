package com.alvotra.photowidget.toast;

/**
 * Single-method callback, so it can be given as a lambda.
 */
public interface OnToastFinishedListener {
    /** Called when the toast has finished. */
    void onToastFinished();
}
