/*
 * Rebuilds and pushes the RemoteViews of every widget id given, using each widget's animation,
 * background and shadow settings from the picker and one shared title. Layout choice matches the
 * single-widget runnable. The provider's handleAction fills the views before AppWidgetManager
 * applies them.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

final class UpdateAllWidgetsRunnable implements Runnable {
    final int[] appWidgetIds;
    final Context context;
    final String title;

    UpdateAllWidgetsRunnable(Context context, int[] appWidgetIds, String title) {
        this.context = context;
        this.appWidgetIds = appWidgetIds;
        this.title = title;
    }

    public void run() {
        PhotoWidgetDbHelper picker = PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker();
        int i = 0;
        int i2 = 0 | 2;
        // Each id runs in its own try, so a failure for one widget, such as a layout index out of
        // range, is logged and the loop goes on.
        while (i < this.appWidgetIds.length) {
            try {
                int animation = picker.getAnimation(this.appWidgetIds[i]);
                int background = picker.getBackground(this.appWidgetIds[i]);
                boolean isFrameShadow = picker.isFrameShadow(this.appWidgetIds[i]);
                // Animation 0 to 7 indexes the framed table when background > 0, else the
                // frameless one, and a negative animation uses entry 1; above 7, fallback 1 is
                // used if background > 1, else 0; e.g. animation 3 with background 0 gives
                // noframeLayouts[3].
                RemoteViews remoteViews = animation <= 7 ? background > 0 ? animation >= 0 ? new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.photoframeLayouts[animation]) : new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.photoframeLayouts[1]) : animation >= 0 ? new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.noframeLayouts[animation]) : new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.noframeLayouts[1]) : background > 1 ? new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.fallbackLayouts[1]) : new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.fallbackLayouts[0]);
                PhotoFrameWidgetProvider.handleAction(this.context, remoteViews, this.appWidgetIds[i], this.title, background, picker, isFrameShadow, animation);
                AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetIds[i], remoteViews);
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
    }
}
