/*
 * When run, sends the SET_ENVIRONMENT broadcast for one widget id to PhotoFrameWidgetProvider. It
 * builds the same intent as PhotoCountCheckTask but without that task's settings checks.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

final class SetEnvironmentTask implements Runnable {
    final int appWidgetId;
    final Context context;

    SetEnvironmentTask(int appWidgetId, Context context) {
        this.appWidgetId = appWidgetId;
        this.context = context;
    }

    public void run() {
        Bundle processIntentExtras = new Bundle();
        processIntentExtras.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        final Intent processIntent = new Intent("com.alvotra.photowidget.widgets.SET_ENVIRONMENT");
        processIntent.putExtras(processIntentExtras);
        // setClass makes the intent explicit, so it goes only to PhotoFrameWidgetProvider.
        processIntent.setClass(context, PhotoFrameWidgetProvider.class);
        if (Build.VERSION.SDK_INT >= 16) processIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        context.sendBroadcast(processIntent);
    }
}
