/*
 * Base options class. It copies count and spacing from the builder in its constructor, and both
 * fields are final from then on.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public class ProgressOptions {
    private final int count;
    private final float spacing;

    protected ProgressOptions(OptionsBuilder builder) {
        this.count = builder.count;
        this.spacing = builder.spacing;
    }
}
