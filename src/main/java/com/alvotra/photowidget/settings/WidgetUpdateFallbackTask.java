/*
 * Timer task that refreshes the settings activity's widget, returns RESULT_OK (-1) with its id
 * under the "appWidgetId" extra, and then closes the activity.
 */
package com.alvotra.photowidget.settings;

import android.content.Intent;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.util.TimerTask;

class WidgetUpdateFallbackTask extends TimerTask {
  final PhotoFrameSettings activity;

  WidgetUpdateFallbackTask(PhotoFrameSettings activity) {
      this.activity = activity;
  }

  @Override
  public void run() {
      // Runs on the Timer's own thread, not the UI thread, and refreshes only this one widget id.
      PhotoFrameWidgetProvider.refreshWidgetServices(activity.getApplicationContext(), new int[]{activity.appWidgetId});
      Intent intent = new Intent();
      intent.putExtra("appWidgetId", activity.appWidgetId);
      this.activity.setResult(-1, intent);
      this.activity.finish();
  }
}
