/*
 * Adds a label string to the shared settings. withLabel casts self() so chains keep the label
 * methods, and build() snapshots the current values.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public abstract class LabelOptionsBuilder extends OptionsBuilder {
    String label;

    public LabelOptionsBuilder withLabel(String label) {
        this.label = label;
        return (LabelOptionsBuilder) self();
    }

    public LabelOptions build() {
        return new LabelOptions(this);
    }
}
