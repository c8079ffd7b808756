package com.alvotra.photowidget.multishow;

/**
 * Shows the unlicensed dialog of the setup screen: id 1 is the retry variant, 0 the buy one.
 */
class ShowConfigDialogRunnable implements Runnable {
    final MultiShowConfigure configure;
    final boolean retry;

    ShowConfigDialogRunnable(MultiShowConfigure configure, boolean retry) {
        this.configure = configure;
        this.retry = retry;
    }

    @Override
    public void run() {
        configure.showDialog(retry ? 1 : 0);
    }
}
