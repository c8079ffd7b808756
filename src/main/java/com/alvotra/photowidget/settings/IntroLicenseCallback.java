/*
 * Receives the licensing library's verdict for the intro screen. Success goes to the activity's
 * handler as message 7, and denial or an error shows a styled message.
 */
package com.alvotra.photowidget.settings;

import androidx.core.content.ContextCompat;

import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.MessageBuilder;

class IntroLicenseCallback implements LicenseCheckerCallback {
  final IntroActivity activity;
  
  IntroLicenseCallback(IntroActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void allow(int reason) {
    // Every callback stops here once the activity is finishing, so nothing is posted or shown for
    // a closing screen.
    if (activity.isFinishing())
      return; 
    // Removing before sending keeps at most one message 7 pending, even if allow is reported
    // twice.
    activity.licenseHandler.removeMessages(7);
    activity.licenseHandler.sendEmptyMessage(7);
  }
  
  @Override
  public void dontAllow(int reason) {
    if (activity.isFinishing())
      return; 
    // The format call gets no arguments, and a failure to show the message is swallowed.
    try {
      (new MessageBuilder(activity.getApplicationContext())).text(String.format(activity.getString(R.string.unlicensed_dialog_retry_body), new Object[0])).textColor(-1).duration(1).textSize(16.0F).backgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.accent)).cornerRadius(5).show();
    } catch (Exception ignored) {}
  }
  
  @Override
  public void applicationError(int code) {
    if (activity.isFinishing())
      return; 
    // The error code is the only format argument for the application_error string.
    try {
      (new MessageBuilder(activity.getApplicationContext())).text(String.format(activity.getString(R.string.application_error), new Object[] { Integer.valueOf(code) })).textColor(-1).duration(1).textSize(16.0F).backgroundColor(ContextCompat.getColor(activity.getApplicationContext(), R.color.accent)).cornerRadius(5).show();
    } catch (Exception ignored){}
  }
}
