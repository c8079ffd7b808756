/*
 * Base builder holding count and spacing. Each setter returns self(), but its declared type is
 * OptionsBuilder, so a chain needs a cast before it can call subclass setters.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public abstract class OptionsBuilder {
    float spacing;
    int count;

    protected abstract OptionsBuilder self();

    public OptionsBuilder withSpacing(float spacing) {
        this.spacing = spacing;
        return self();
    }

    public OptionsBuilder withCount(int count) {
        this.count = count;
        return self();
    }
}
