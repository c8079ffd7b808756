/*
 * Button handler for another intro page that switches the view pager to its second page, at
 * zero-based index 1.
 */
package com.alvotra.photowidget.settings;

import com.intro.page.button.ButtonListener;

class ShowSettingsStepListener2 implements ButtonListener {
  final IntroActivity activity;

  ShowSettingsStepListener2(IntroActivity activity) {
      this.activity = activity;
  }
  
  @Override
  public void onClick() {
    activity.getViewPager().setCurrentItem(1);
  }
}
