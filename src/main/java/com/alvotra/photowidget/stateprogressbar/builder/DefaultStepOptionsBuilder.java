/*
 * Concrete StepOptionsBuilder whose self() returns this instance, so the inherited setters can
 * chain.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

class DefaultStepOptionsBuilder extends StepOptionsBuilder {
    @Override
    protected OptionsBuilder self() {
        return getThis();
    }

    protected DefaultStepOptionsBuilder getThis() {
        return this;
    }
}
