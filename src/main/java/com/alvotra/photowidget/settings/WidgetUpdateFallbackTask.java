package com.alvotra.photowidget.settings;

import android.content.Intent;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.util.TimerTask;

/**
 * Same steps as WidgetUpdateTask, run on the Timer's thread.
 */
class WidgetUpdateFallbackTask extends TimerTask {
  final PhotoFragmentActivity activity;

  WidgetUpdateFallbackTask(PhotoFragmentActivity activity) {
      this.activity = activity;
  }

  @Override
  public void run() {
      // The widget is refreshed before the result is returned.
      PhotoFrameWidgetProvider.refreshWidgetServices(PhotoFragmentActivity.appContext, new int[]{PhotoFragmentActivity.appWidgetId});
      Intent intent = new Intent();
      intent.putExtra("appWidgetId", PhotoFragmentActivity.appWidgetId);
      // Returns RESULT_OK with the widget id, and then finishes.
      this.activity.setResult(-1, intent);
      this.activity.finish();
  }
}
