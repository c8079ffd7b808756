/*
 * When run, cancels the alarm set for a given pending intent, and does nothing if that intent is
 * null.
 */
package com.alvotra.photowidget.widgets;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;

final class CancelAlarmTask implements Runnable {
    final PendingIntent pendingIntent;
    final Context context;

    CancelAlarmTask(PendingIntent pendingIntent, Context context) {
        this.pendingIntent = pendingIntent;
        this.context = context;
    }

    public void run() {
        if (pendingIntent != null) {
            if (PhotoFrameWidgetService.debug) Log.d(PhotoFrameWidgetService.tag, "((removeService))");
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // cancel matches alarms by PendingIntent equality, so this removes an alarm that
            // AlarmTask set with an equal intent.
            am.cancel(pendingIntent);
        }
    }
}
