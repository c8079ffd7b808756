/*
 * Runnable that asks PhotoFrameSettings to show dialog id 1 when show is true, or dialog id 0 when
 * it is false.
 */
package com.alvotra.photowidget.settings;

class ShowDialogRunnable2 implements Runnable {

    final boolean show;

    final PhotoFrameSettings settings;

    ShowDialogRunnable2(PhotoFrameSettings settings, boolean show) {
        this.settings = settings;
        this.show = show;
    }

    @Override
    public void run() {
        settings.showDialog(show ? 1 : 0);
    }

}
