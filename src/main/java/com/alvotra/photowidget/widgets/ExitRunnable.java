/*
 * Deletes all stored snapshots through the provider, then ends the whole process with
 * System.exit(0).
 */
package com.alvotra.photowidget.widgets;

class ExitRunnable implements Runnable {
    final PhotoFrameWidgetProvider provider;

    ExitRunnable(PhotoFrameWidgetProvider provider) {
        this.provider = provider;
    }

    @Override
    public void run() {
        this.provider.deleteAllSnapshots();
        System.exit(0);
    }
}
