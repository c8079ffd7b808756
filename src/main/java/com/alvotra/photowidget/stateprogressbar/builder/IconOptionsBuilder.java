/*
 * Adds an icon size to the shared settings. withSize casts self() so chains keep the icon methods,
 * and build() copies the current values.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public abstract class IconOptionsBuilder extends OptionsBuilder {
    int size;

    public IconOptions build() {
        return new IconOptions(this);
    }

    public IconOptionsBuilder withSize(int size) {
        this.size = size;
        return (IconOptionsBuilder) self();
    }
}
