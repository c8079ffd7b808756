/*
 * Sets the next alarm for a photo widget's pending intent. The AlarmManager call depends on the
 * platform level, the exact flag and whether nextPlayTime is still in the future. run first
 * cancels any alarm already set for the same pending intent, then sets the new one. From level 22,
 * an exact schedule can also send a next-photo broadcast straight to PhotoFrameWidgetProvider at
 * once, in addition to the alarm.
 */
package com.alvotra.photowidget.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

final class AlarmTask implements Runnable {
    final Context context;
    final PendingIntent pendingIntent;
    final boolean exact;
    final long nextPlayTime;
    /**
     * Period in milliseconds. It is added to the current wall-clock time as the fallback trigger,
     * and below level 22 it is also the repeat period.
     */
    final int interval;
    final int appWidgetId;

    AlarmTask(Context context, PendingIntent pendingIntent,
              boolean exact, long nextPlayTime, int interval, int widgetId) {
        this.context = context;
        this.pendingIntent = pendingIntent;
        this.exact = exact;
        this.nextPlayTime = nextPlayTime;
        this.interval = interval;
        this.appWidgetId = widgetId;
    }

    public void run() {
        // Set alarm to check next photo
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // If no AlarmManager is returned, nothing is cancelled or set.
        if (mgr == null) {
            return;
        }

        // Cancelling first replaces any alarm already set with an equal PendingIntent. A null
        // intent skips the cancel.
        if (pendingIntent != null)
            mgr.cancel(pendingIntent);
        long now = System.currentTimeMillis();

        // Below level 22 the fallback paths use setRepeating, so the alarm fires every interval by
        // itself. From level 22 each path sets one single alarm, so this task has to run again to
        // schedule the next one.
        if (Build.VERSION.SDK_INT < 22) {
            if (exact) {
                // setExact exists only from level 19. On older levels, or when nextPlayTime has
                // already passed, the code falls back to a repeating alarm starting at now +
                // interval.
                if( nextPlayTime > System.currentTimeMillis() && Build.VERSION.SDK_INT >= 19) {
                    if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "set nextPlayTime = " + nextPlayTime);
                    mgr.setExact(AlarmManager.RTC_WAKEUP, nextPlayTime, pendingIntent);
                } else {
                    if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "set normal nextPlayTime = " + (now + interval));
                    mgr.setRepeating(AlarmManager.RTC_WAKEUP, now + interval, interval, pendingIntent);
                }
            } else {
                // RTC does not wake the device, so a sleeping device gets the alarm when it next
                // wakes.
                mgr.setRepeating(AlarmManager.RTC, now + interval, interval, pendingIntent);
            }
        } else {
            // Any exception from the alarm calls or the broadcast is printed and swallowed,
            // leaving whatever alarm state was reached.
            try {
                if (exact) {
                    if (nextPlayTime > now) {
                        if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "set nextPlayTime = " + nextPlayTime);
                        mgr.setExact(AlarmManager.RTC_WAKEUP, nextPlayTime, pendingIntent);
                        // Send broadcast to update if nextPlayTime > interval
                        if(nextPlayTime - now > interval) {
                            if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "Send next photo action = " + appWidgetId);
                            Bundle newExtras = new Bundle();
                            newExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            Intent newIntent = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
                            newIntent.putExtras(newExtras);
                            newIntent.setClass(context, PhotoFrameWidgetProvider.class);
                            context.sendBroadcast(newIntent);
                        }
                    } else {
                        if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "set normal nextPlayTime = " + (now + interval));
                        mgr.setExact(AlarmManager.RTC_WAKEUP, now + interval, pendingIntent);
                        // Send broadcast to update photo when the interval is at least 10 seconds
                        if(interval >= 10000) {
                            if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "Send next photo action = " + appWidgetId);
                            Bundle newExtras = new Bundle();
                            newExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                            Intent newIntent = new Intent("com.alvotra.photowidget.widgets.NEXTPHOTO_ACTION");
                            newIntent.putExtras(newExtras);
                            newIntent.setClass(context, PhotoFrameWidgetProvider.class);
                            context.sendBroadcast(newIntent);
                        }
                    }
                } else {
                    // setExactAndAllowWhileIdle exists only from level 23 and can fire while the
                    // device is idle in Doze.
                    if(Build.VERSION.SDK_INT < 23) {
                        mgr.setExact(AlarmManager.RTC, now + interval, pendingIntent);
                    } else {
                        mgr.setExactAndAllowWhileIdle(AlarmManager.RTC, now + interval, pendingIntent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
