/*
 * Handles message 7 from the license check by showing a confirmation toast and storing the
 * device's android_id under key 56840.
 */
package com.alvotra.photowidget.settings;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;

public class IntroMessageHandler extends Handler {
  final IntroActivity activity;

  protected IntroMessageHandler(IntroActivity activity) {
      this.activity = activity;
  }
  
  /**
   * Any message code other than 7 is ignored.
   */
  public void handleMessage(Message message) {
    if (message.what == 7) {
      try {
        StyledToast.makeText(activity.getApplicationContext()," " + activity.getString(R.string.allow),R.style.mytoast).show();
      }catch (Exception ignored){}
      // The old key is removed before the new value is written. A failed toast does not stop this,
      // since its exception is swallowed.
      activity.settingsStore.getStore().removeKeys(new int[]{ 56840 });
      activity.settingsStore.getStore().putString(56840 , Settings.Secure.getString(activity.getContentResolver(), "android_id"));
    } 
  }
}
