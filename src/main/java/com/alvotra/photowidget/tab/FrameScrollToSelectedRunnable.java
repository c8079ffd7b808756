/*
 * Selects the activity's selectedPosition in the grid and smooth-scrolls to it.
 * FrameSelectRunnable posts it to the grid after checking that frame.
 */
package com.alvotra.photowidget.tab;

final class FrameScrollToSelectedRunnable implements Runnable {
    final FrameSelectRunnable parent;

    FrameScrollToSelectedRunnable(FrameSelectRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.listener.activity.lvMain.setSelection(parent.listener.activity.selectedPosition);
        parent.listener.activity.lvMain.smoothScrollToPosition(parent.listener.activity.selectedPosition);
    }
}
