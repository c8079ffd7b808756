/*
 * Adds an integer number to the base color and size item. It reuses the self-typed builder, so
 * color, size and number chain in any order.
 */
package com.alvotra.photowidget.stateprogressbar.components;

public class StateItemNumber extends BaseItem {

    private int number;

    protected StateItemNumber(Builder<?> builder) {
        super(builder);
        this.number = builder.number;
    }

    /**
     * Returns the raw base builder type, which hides number(); typedBuilder() exposes it. A number
     * that is never set stays 0.
     */
    public static BaseItem.Builder builder() {
        return typedBuilder();
    }

    public static Builder<?> typedBuilder() {
        return new ConcreteBuilder();
    }

    public int getNumber() {
        return number;
    }

    public static abstract class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {

        private int number;

        public T number(int number) {
            this.number = number;
            return self();
        }

        @Override
        public StateItemNumber build() {
            return new StateItemNumber(this);
        }
    }

    private static class ConcreteBuilder extends Builder<ConcreteBuilder> {
        @Override
        protected ConcreteBuilder self() {
            return this;
        }
    }
}
