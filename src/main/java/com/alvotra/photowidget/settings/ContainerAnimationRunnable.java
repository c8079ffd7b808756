package com.alvotra.photowidget.settings;

import android.view.animation.AnimationUtils;

/**
 * Animation step for the container's outline: over 500 ms the outline alpha
 * falls from full to zero along the container's interpolator, redrawing about
 * every 16 ms until the animation is over.
 */
class ContainerAnimationRunnable implements Runnable {

    final OutlineContainer container;

    /**
     * Constructor
     */
    ContainerAnimationRunnable(OutlineContainer container) {
        this.container = container;
    }

    @Override
    public void run() {
        long now = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed time since container.startTime, which must be set before the first run.
        long dur = now - this.container.startTime;

        // The interpolator input falls from 1 to 0; at 125 ms progress is 0.25 and the input is
        // 0.75. From 500 ms on, alpha is forced to exactly 0.
        if (dur >= 500) {
            // Animation over: clear the outline and stop.
            this.container.alpha = 0;
            this.container.invalidate();
            this.container.stop();
        } else {
            // Compute the position in the animation based on the current time.
            float progress = (float)dur / 500;

            // Determine the current position.
            this.container.alpha = this.container.interpolator.getInterpolation(1 - progress);

            // Request another refresh for the frame.
            this.container.invalidate();
            // Posts container.updater, not this instance, about 16 ms later.
            this.container.postDelayed(this.container.updater, 16);
        }
    }
}
