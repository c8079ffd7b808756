/*
 * Rebuilds one widget's RemoteViews from its picker settings and pushes them to AppWidgetManager,
 * with the provider's handleAction filling in the content and title.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.widget.RemoteViews;

import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

final class UpdateWidgetRunnable implements Runnable {
    final int appWidgetId;
    final Context context;
    final String title;

    UpdateWidgetRunnable(Context context, int appWidgetId, String title) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.title = title;
    }

    public void run() {
        // The picker is fetched outside the try, so a failure there propagates to whatever runs
        // this.
        PhotoWidgetDbHelper picker = PhotoFrameWidgetProvider.initDataUtils(this.context).getPicker();
        try {
            int animation = picker.getAnimation(this.appWidgetId);
            int background = picker.getBackground(this.appWidgetId);
            boolean isFrameShadow = picker.isFrameShadow(this.appWidgetId);
            RemoteViews remoteViews;
            // Animations up to 7 index the layout tables directly; negative ones fall back to
            // entry 1 of the chosen table.
            if (animation <= 7) {
                // A positive background picks the framed layouts and zero or less the frameless
                // ones; e.g. animation 5 with background 0 gives noframeLayouts[5].
                if (background > 0) {
                    if (animation >= 0) {
                        remoteViews = new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.photoframeLayouts[animation]);
                    } else {
                        remoteViews = new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.photoframeLayouts[1]);
                    }
                } else if (animation >= 0) {
                    remoteViews = new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.noframeLayouts[animation]);
                } else {
                    remoteViews = new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.noframeLayouts[1]);
                }
            } else if (background > 1) {
                remoteViews = new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.fallbackLayouts[1]);
            } else {
                remoteViews = new RemoteViews("com.alvotra.photowidget", PhotoFrameWidgetProvider.fallbackLayouts[0]);
            }
            // handleAction gets the raw stored animation and background, not the index used to
            // pick the layout.
            PhotoFrameWidgetProvider.handleAction(this.context, remoteViews, this.appWidgetId, this.title, background, picker, isFrameShadow, animation);
            AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetId, remoteViews);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
