package com.alvotra.photowidget.stateprogressbar.builder;

/**
 * Gathers a step's flags and nested icon and label options. Each setter casts self() back to
 * StepOptionsBuilder so calls can chain. build() copies whatever is set at that moment.
 */
public abstract class StepOptionsBuilder extends OptionsBuilder {
    /**
     * Both flags default to false, and icon and label default to null, until the matching setter
     * is called.
     */
    boolean enabled;
    boolean visible;

    IconOptions icon;
    LabelOptions label;

    public StepOptionsBuilder withLabel(LabelOptions label) {
        this.label = label;
        return (StepOptionsBuilder) self();
    }

    public StepOptionsBuilder withIcon(IconOptions icon) {
        this.icon = icon;
        return (StepOptionsBuilder) self();
    }

    public StepOptionsBuilder withEnabled(boolean enabled) {
        this.enabled = enabled;
        return (StepOptionsBuilder) self();
    }

    public StepOptions build() {
        return new StepOptions(this);
    }

    public StepOptionsBuilder withVisible(boolean visible) {
        this.visible = visible;
        return (StepOptionsBuilder) self();
    }
}
