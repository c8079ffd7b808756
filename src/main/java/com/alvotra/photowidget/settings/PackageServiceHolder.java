package com.alvotra.photowidget.settings;

import android.app.ActivityManager;
import android.content.pm.PackageManager;

/**
 * Holds a package manager and an activity manager handed in by the caller, and exposes
 * serviceName, which the constructor always sets to "package".
 */
public class PackageServiceHolder {
  public final String serviceName;
  
  private PackageManager packageManager;
  
  private ActivityManager activityManager;
  
  public PackageServiceHolder(PackageManager packageManager, ActivityManager activityManager) {
    this.serviceName = "package";
    this.packageManager = packageManager;
    this.activityManager = activityManager;
  }
}
