/*
 * If the dialog's font scroll view exists, posts a ScrollToTopRunnable on that view to run 500 ms
 * later; otherwise it does nothing.
 */
package com.alvotra.photowidget.dialog;

class DelayedScrollToTopRunnable implements Runnable {

    final ChooseTimeFontDialog dialog;

    DelayedScrollToTopRunnable(ChooseTimeFontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        if (this.dialog.fontScrollView != null) {
            this.dialog.fontScrollView.postDelayed(new ScrollToTopRunnable(this), 500);
        }
    }
}
