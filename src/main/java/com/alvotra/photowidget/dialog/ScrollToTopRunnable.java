/*
 * Smoothly scrolls the dialog's font scroll view back to its top-left position (0, 0).
 */
package com.alvotra.photowidget.dialog;

class ScrollToTopRunnable implements Runnable {

    final DelayedScrollToTopRunnable outer;

    ScrollToTopRunnable(DelayedScrollToTopRunnable outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.dialog.fontScrollView.smoothScrollTo(0, 0);
    }
}
