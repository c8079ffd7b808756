/*
 * Smoothly scrolls the fragment's scroll view to its getMaxScrollAmount() value plus an extra
 * offset, and does nothing while the view is null.
 */
package com.alvotra.photowidget.settings;

class ScrollToEndRunnable implements Runnable {
  final TimeSettingFragment fragment;
  
  final int extraOffset;
  
  ScrollToEndRunnable(TimeSettingFragment fragment, int extraOffset) {
    this.fragment = fragment;
    this.extraOffset = extraOffset;
  }
  
  public void run() {
    if (this.fragment.scrollView != null)
      this.fragment.scrollView.smoothScrollTo(0, this.fragment.scrollView.getMaxScrollAmount() + this.extraOffset); 
  }
}
