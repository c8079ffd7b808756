package com.alvotra.photowidget.settings;

import android.view.animation.Interpolator;

/**
 * Ease-out cubic interpolator: fast at the start, slowing down towards the end.
 */
class OutCubicInterpolator implements Interpolator {

    final OutlineContainer container;

    /**
     * Creates a cubic interpolator.
     */
    OutCubicInterpolator(OutlineContainer container) {
        this.container = container;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.animation.TimeInterpolator#getInterpolation(float)
     */
    @Override
    public float getInterpolation(float input) {
        // Computes (input - 1)^3 + 1, so 0 maps to 0, 1 maps to 1 and 0.5 maps to 0.875.
        input -= 1;
        return input * input * input + 1;
    }
}
