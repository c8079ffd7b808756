/*
 * Immutable step settings: enabled and visible flags plus nested icon and label options, copied
 * from a StepOptionsBuilder along with count and spacing. The nested options are held as
 * references to the objects that were passed to the builder.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

public class StepOptions extends ProgressOptions {
    private final boolean enabled;
    private final boolean visible;

    private final IconOptions icon;
    private final LabelOptions label;

    protected StepOptions(StepOptionsBuilder builder) {
        super(builder);
        this.icon = builder.icon;
        this.label = builder.label;
        this.enabled = builder.enabled;
        this.visible = builder.visible;
    }

    public static StepOptionsBuilder builder() {
        return new DefaultStepOptionsBuilder();
    }
}
