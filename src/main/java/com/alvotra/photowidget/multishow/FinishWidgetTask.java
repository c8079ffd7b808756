/*
 * A timer task that ends the multi-photo activity successfully, returning the static
 * MultiPhotoFragmentActivity.widgetId as the app-widget extra; it runs on the Timer's background
 * thread, not the UI thread.
 */
package com.alvotra.photowidget.multishow;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.util.TimerTask;

class FinishWidgetTask extends TimerTask {
    final MultiPhotoFragmentActivity activity;
    FinishWidgetTask(MultiPhotoFragmentActivity activity) {
        this.activity = activity;
    }
    @Override
    public void run() {
        Intent i = new Intent();
        i.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                MultiPhotoFragmentActivity.widgetId);
        activity.setResult(Activity.RESULT_OK, i);
        activity.finish();
    }
}
