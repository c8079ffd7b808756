/*
 * Concrete LabelOptionsBuilder whose self() returns this instance, so the inherited setters can
 * chain.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

class DefaultLabelOptionsBuilder extends LabelOptionsBuilder {
    @Override
    protected OptionsBuilder self() {
        return getThis();
    }

    protected DefaultLabelOptionsBuilder getThis() {
        return this;
    }
}
