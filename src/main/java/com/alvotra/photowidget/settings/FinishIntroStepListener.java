/*
 * Intro page button handler that closes the intro activity when pressed, ending the intro flow.
 */
package com.alvotra.photowidget.settings;

import com.intro.page.button.ButtonListener;

class FinishIntroStepListener implements ButtonListener {
  final IntroActivity activity;
  
  FinishIntroStepListener(IntroActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onClick() {
    activity.finish();
  }
}
