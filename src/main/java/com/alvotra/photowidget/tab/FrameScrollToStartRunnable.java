/*
 * Selects the first grid cell and smooth-scrolls to it. FrameSelectRunnable posts it when no frame
 * index was stored.
 */
package com.alvotra.photowidget.tab;

final class FrameScrollToStartRunnable implements Runnable {
    final FrameSelectRunnable parent;

    FrameScrollToStartRunnable(FrameSelectRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {

        parent.listener.activity.lvMain.setSelection(0);
        parent.listener.activity.lvMain.smoothScrollToPosition(0);
    }
}
