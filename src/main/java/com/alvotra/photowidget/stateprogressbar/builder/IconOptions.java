/*
 * Immutable icon settings: the shared count and spacing plus a size, all copied from an
 * IconOptionsBuilder. builder() returns a fresh default builder.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public class IconOptions extends ProgressOptions {
    private int size;

    protected IconOptions(IconOptionsBuilder builder) {
        super(builder);
        this.size = builder.size;
    }

    public static IconOptionsBuilder builder() {
        return new DefaultIconOptionsBuilder();
    }
}
