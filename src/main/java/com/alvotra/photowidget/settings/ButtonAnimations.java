package com.alvotra.photowidget.settings;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;

/**
 * Utility class for the animations of a group of image buttons.
 */
public class ButtonAnimations {

  /**
   * Pixel defaults, used until loadDimensions replaces them with density-scaled values.
   */
  private static int spacingPx = 15;
  /**
   * Added to each button's bottom margin. This gives the vertical start of a slide-in and the
   * vertical end of a slide-out.
   */
  private static int hiddenOffsetPx = -13;

  /**
   * Makes the buttons in the group slide in, one after another.
   * 
   * @param group
   *            the group holding the buttons
   * @param durationInMs
   *            duration in milliseconds
   */
  public static void slideButtonsIn(ViewGroup group, int durationInMs) {
    // Every child is cast to ImageButton and its layout params to MarginLayoutParams. A child of
    // any other type throws ClassCastException.
    for (int i = 0; i < group.getChildCount(); i++) {
      // Get the button to animate.
      ImageButton button = (ImageButton) group.getChildAt(i);

      // Made visible and touchable before the slide, so a button hidden by ButtonHideListener
      // comes back.
      button.setVisibility(View.VISIBLE);
      button.setClickable(true);
      button.setFocusable(true);

      MarginLayoutParams params = (MarginLayoutParams) button.getLayoutParams();

      // Starts at (-leftMargin, hiddenOffsetPx + bottomMargin) relative to the laid-out spot and
      // ends at that spot.
      TranslateAnimation slide = new TranslateAnimation(-params.leftMargin, 0,
          hiddenOffsetPx + params.bottomMargin, 0);
      slide.setFillAfter(true);
      slide.setDuration(durationInMs);
      // Spreads the starts over 100 ms using integer division. With 5 buttons the offsets are 0,
      // 25, 50, 75 and 100 ms.
      slide.setStartOffset(i * 100 / (group.getChildCount() - 1));
      slide.setInterpolator(new OvershootInterpolator(3));
      button.startAnimation(slide);
    }
  }

  /**
   * Makes the buttons in the group slide out.
   * 
   * @param group
   *            the buttons group
   * @param durationInMs
   *            duration in milliseconds
   */
  public static void slideButtonsOut(ViewGroup group, int durationInMs) {
    for (int i = 0; i < group.getChildCount(); i++) {
      final ImageButton button = (ImageButton) group.getChildAt(i);
      MarginLayoutParams params = (MarginLayoutParams) button.getLayoutParams();

      TranslateAnimation slide = new TranslateAnimation(0, -params.leftMargin,
          0, hiddenOffsetPx + params.bottomMargin);
      // fillAfter keeps the button drawn at its off position until ButtonHideListener hides it.
      slide.setFillAfter(true);
      slide.setDuration(durationInMs);
      // Reverse stagger, so the last child leaves first. With 5 buttons the offsets are 125, 100,
      // 75, 50 and 25 ms.
      slide.setStartOffset((group.getChildCount() - i) * 100
          / (group.getChildCount() - 1));
      // Each button gets its own listener, which hides it once its own slide ends.
      slide.setAnimationListener(new ButtonHideListener(button));

      button.startAnimation(slide);
    }
  }

  /**
   * Creates a rotation around the view's center.
   * 
   * @param start
   *            the angle to start at
   * @param end
   *            the angle to end at
   * @param durationMillis
   *            the time of the rotation
   * @return the animation object
   */
  public static Animation createRotation(float start, float end,
      int durationMillis) {
    // Pivots at half the view's own width and height. fillAfter holds the end angle.
    RotateAnimation animation = new RotateAnimation(start, end,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    animation.setDuration(durationMillis);
    animation.setFillAfter(true);

    return animation;
  }

  /**
   * Shrinks the view.
   * 
   * @param durationMillis
   *            the duration of the animation
   * @return the animation object
   */
  public static Animation createShrink(int durationMillis) {
    // Scales from full size to nothing about the view's center, and stays collapsed afterwards.
    ScaleAnimation animation = new ScaleAnimation(1, 0, 1, 0,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    animation.setDuration(durationMillis);
    animation.setFillAfter(true);

    return animation;
  }

  /**
   * Zooms in on the view and fades it.
   * 
   * @param durationMillis
   *            the duration of the animation
   * @return the animation object
   */
  public static Animation createZoomFade(int durationMillis) {
    // true makes the children share the set's interpolator. Duration and fill apply to both the 1x
    // to 4x scale and the fade from 1 to 0.
    AnimationSet set = new AnimationSet(true);

    ScaleAnimation scaleAnimation = new ScaleAnimation(1, 4, 1, 4,
        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);

    set.addAnimation(scaleAnimation);
    set.addAnimation(alphaAnimation);
    set.setDuration(durationMillis);
    set.setFillAfter(true);

    return set;
  }

  /**
   * Loads the pixel dimensions used by the button animations.
   * 
   * @param context
   *            the application context
   */
  public static void loadDimensions(Context context) {
    // Get the metrics of the screen.
    DisplayMetrics metrics = context.getResources().getDisplayMetrics();

    // For example, density 2.0 gives a spacing of 21 px and a hidden offset of -17 px. The int
    // cast truncates toward zero.
    spacingPx = (int) (10.667 * metrics.density);
    hiddenOffsetPx = -(int)(8.667 * metrics.density);
  }
}
