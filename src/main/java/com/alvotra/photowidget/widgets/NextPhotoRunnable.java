/*
 * Re-arms a widget's slideshow on API 22 or later. If the picker says the slideshow is on, it
 * stores the next play time and has the service's background thread schedule a NEXTPHOTO broadcast
 * back to the provider. It writes the provider's static slideshowPlaying, so any code reading that
 * flag sees this widget's state.
 */
package com.alvotra.photowidget.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

class NextPhotoRunnable implements Runnable {
    final int appWidgetId;
    final Context context;
    final PhotoFrameWidgetProvider provider;

    NextPhotoRunnable(PhotoFrameWidgetProvider provider, int appWidgetId, Context context) {
        this.provider = provider;
        this.appWidgetId = appWidgetId;
        this.context = context;
    }

    @Override
    public void run() {
        if (Build.VERSION.SDK_INT >= 22) {
            try {
                // If the lookup throws, slideshowPlaying keeps whatever value it held before.
                PhotoFrameWidgetProvider.slideshowPlaying = PhotoFrameWidgetProvider.dataUtils.getPicker().isSlideshow(appWidgetId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (PhotoFrameWidgetProvider.slideshowPlaying) {
                int interval = PhotoFrameWidgetProvider.dataUtils.getPicker().getInterval(appWidgetId);
                // The interval is added in milliseconds, e.g. 30000 gives a play time 30 s from
                // now.
                long nextTime = System.currentTimeMillis() + interval;
                PhotoFrameWidgetProvider.dataUtils.getPicker().setNextPlayTime(appWidgetId, nextTime);
                Bundle dataBundle = new Bundle();
                dataBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                Intent nextPhotoIntent = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
                nextPhotoIntent.putExtras(dataBundle);
                nextPhotoIntent.setClass(context, PhotoFrameWidgetProvider.class);
                // Using the widget id as request code keeps one PendingIntent per widget;
                // FLAG_UPDATE_CURRENT refreshes its extras instead of creating another.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextPhotoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                int count = PhotoFrameWidgetProvider.initDataUtils(context).getPicker().getCount(appWidgetId);
                int alarmInterval = interval;
                // With a single photo the alarm interval is fixed at 150000 ms, while nextTime
                // still uses the configured interval.
                if (count == 1) {
                    alarmInterval = 150000;
                }
                // The screenOn argument is the inverse of the widget's stop-in-background setting.
                PhotoFrameWidgetService.registerService(context, pendingIntent, alarmInterval, count, !PhotoFrameWidgetProvider.dataUtils.getPicker().isStopPlayBackground(appWidgetId), nextTime, appWidgetId);
            }
        }
    }
}
