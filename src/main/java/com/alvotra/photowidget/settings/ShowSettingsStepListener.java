/*
 * Intro page button handler that moves the intro's view pager to the page at index 1, the second
 * page.
 */
package com.alvotra.photowidget.settings;

import com.intro.page.button.ButtonListener;

class ShowSettingsStepListener implements ButtonListener {
  final IntroActivity activity;

  ShowSettingsStepListener(IntroActivity activity) {
      this.activity = activity;
  }
  
  @Override
  public void onClick() {
    activity.getViewPager().setCurrentItem(1);
  }
}
