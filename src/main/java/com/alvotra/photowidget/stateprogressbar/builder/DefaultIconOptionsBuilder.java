/*
 * Concrete IconOptionsBuilder whose self() returns this instance, so the inherited setters can
 * chain.
 */
package com.alvotra.photowidget.stateprogressbar.builder;

class DefaultIconOptionsBuilder extends IconOptionsBuilder {
    @Override
    protected OptionsBuilder self() {
        return getThis();
    }

    protected DefaultIconOptionsBuilder getThis() {
        return this;
    }
}
