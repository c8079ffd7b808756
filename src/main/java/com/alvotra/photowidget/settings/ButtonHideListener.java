package com.alvotra.photowidget.settings;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.ImageButton;

/**
 * Listener used to hide a button upon completion of animating out. This
 * updates the visibility, clickable state and focusable state of the button.
 */
final class ButtonHideListener implements AnimationListener {

  /**
   * The button being animated.
   */
  private final ImageButton button;

  /**
   * Constructor
   * 
   * @param button
   *            the button being hidden
   */
  ButtonHideListener(ImageButton button) {
    this.button = button;
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.view.animation.Animation.AnimationListener#onAnimationEnd(android
   * .view.animation.Animation)
   */
  @Override
  public void onAnimationEnd(Animation animation) {
    // GONE also frees the button's layout space. Clearing clickable and focusable stops the hidden
    // button taking touch or focus; slideButtonsIn restores all three.
    button.setVisibility(View.GONE);
    button.setClickable(false);
    button.setFocusable(false);
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.view.animation.Animation.AnimationListener#onAnimationRepeat(android
   * .view.animation.Animation)
   */
  @Override
  public void onAnimationRepeat(Animation animation) {
    // Ignore.
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * android.view.animation.Animation.AnimationListener#onAnimationStart(android
   * .view.animation.Animation)
   */
  @Override
  public void onAnimationStart(Animation animation) {
    // Ignore.
  }
}
