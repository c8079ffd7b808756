/*
 * Deferred call that asks the activity to show dialog id 1 when useSecondDialog is true, and
 * dialog id 0 otherwise.
 */
package com.alvotra.photowidget.settings;

class ShowDialogRunnable implements Runnable {
  final PhotoFragmentActivity activity;
  
  final boolean useSecondDialog;
  
  ShowDialogRunnable(PhotoFragmentActivity activity, boolean useSecondDialog) {
    this.activity = activity;
    this.useSecondDialog = useSecondDialog;
  }
  
  public void run() {
    this.activity.showDialog(this.useSecondDialog ? 1 : 0);
  }
}
