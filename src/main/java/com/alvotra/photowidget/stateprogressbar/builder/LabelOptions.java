/*
 * Immutable label settings: the shared count and spacing plus a label string, all copied from the
 * builder. builder() returns a fresh default builder.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public class LabelOptions extends ProgressOptions {
    private final String label;

    protected LabelOptions(LabelOptionsBuilder builder) {
        super(builder);
        this.label = builder.label;
    }

    public static LabelOptionsBuilder builder() {
        return new DefaultLabelOptionsBuilder();
    }
}
