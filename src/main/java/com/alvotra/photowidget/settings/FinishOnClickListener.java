/*
 * Dialog button handler that finishes the activity whichever button was pressed, because the which
 * argument is ignored.
 */
package com.alvotra.photowidget.settings;

import android.content.DialogInterface;

class FinishOnClickListener implements DialogInterface.OnClickListener {
  final PhotoFragmentActivity activity;
  
  FinishOnClickListener(PhotoFragmentActivity activity) {
    this.activity = activity;
  }
  
  public void onClick(DialogInterface dialog, int which) {
    this.activity.finish();
  }
}
