/*
 * Button handler for an intro page that finishes the intro activity when pressed.
 */
package com.alvotra.photowidget.settings;

import com.intro.page.button.ButtonListener;

class FinishIntroStepListener2 implements ButtonListener {
  final IntroActivity activity;
  
  FinishIntroStepListener2(IntroActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick() {
    activity.finish();
  }
}
