/*
 * Scrolls the frame grid so that a saved selection beyond index 4 comes into view, placed two
 * items earlier. For example, position 7 calls setSelection(5), while positions 0 to 4 cause no
 * scroll.
 */
package com.alvotra.photowidget.multishow;

class ScrollPositionRunnable implements Runnable {

    ScrollPositionRunnable(ScrollToSelectionRunnable scrollRunnable) {
        super();
        this.scrollRunnable = scrollRunnable;
    }

    public void run() {
        if (scrollRunnable.position > 4) {
            scrollRunnable.owner.fragment.gridView.setSelection(scrollRunnable.position - 2);
        }
    }
	
	final ScrollToSelectionRunnable scrollRunnable;
}
