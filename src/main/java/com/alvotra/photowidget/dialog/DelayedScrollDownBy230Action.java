/*
 * Second stage of the 230 dp delayed scroll: it smoothly scrolls the dialog's font list vertically
 * to the precomputed pixel offset plus the view's getMaxScrollAmount(), with x kept at 0.
 */
package com.alvotra.photowidget.dialog;

class DelayedScrollDownBy230Action implements Runnable {

    final DelayedScrollDownBy230Runnable outer;
    final int offset;

    DelayedScrollDownBy230Action(DelayedScrollDownBy230Runnable outer, int offset) {
        this.outer = outer;
        this.offset = offset;
    }

    @Override
    public void run() {
        this.outer.dialog.fontScrollView.smoothScrollTo(0, this.offset + this.outer.dialog.fontScrollView.getMaxScrollAmount());
    }
}
