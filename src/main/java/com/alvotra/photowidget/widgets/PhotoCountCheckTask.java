/*
 * A timer task that broadcasts SET_ENVIRONMENT with the widget id to PhotoFrameWidgetProvider. It
 * sends only when settingsProvider is present and the widget is a slideshow with an interval of at
 * least 10000 ms.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import java.util.TimerTask;

class PhotoCountCheckTask extends TimerTask {
    final PhotoStackRemoteViewsFactory factory;

    PhotoCountCheckTask(PhotoStackRemoteViewsFactory psrvf) {
        factory = psrvf;
    }

    @Override
    public void run() {
        // The null check must come first; the short-circuit && keeps getPicker from being called
        // on a null provider.
        if (PhotoStackRemoteViewsFactory.settingsProvider != null
                && PhotoStackRemoteViewsFactory.settingsProvider.getPicker().getInterval(factory.widgetId) >= 10000
                && PhotoStackRemoteViewsFactory.settingsProvider.getPicker().isSlideshow(factory.widgetId)) {
            // Ask the provider to set up the widget environment again
            Bundle newExtras = new Bundle();
            newExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, factory.widgetId);
            Intent newIntent = new Intent("com.alvotra.photowidget.widgets.SET_ENVIRONMENT");
            newIntent.putExtras(newExtras);
            newIntent.setClass(factory.context, PhotoFrameWidgetProvider.class);
            // FLAG_RECEIVER_FOREGROUND exists from level 16 and lets the receiver run at
            // foreground priority; older levels send without it.
            if (Build.VERSION.SDK_INT >= 16) newIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
            factory.context.sendBroadcast(newIntent);
        }
    }
}
