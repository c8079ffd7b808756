/*
 * Adds a text string to the base color and size item. It reuses the self-typed builder, so color,
 * size and text can be chained in any order before build() creates the description.
 */
package com.alvotra.photowidget.stateprogressbar.components;

public class StateItemDescription extends BaseItem {

    private final String text;

    protected StateItemDescription(Builder<?> builder) {
        super(builder);
        this.text = builder.text;
    }

    /**
     * Returns the raw base builder type, so the static type offers only color() and size(). Use
     * typedBuilder() to also reach text(); text that is never set stays null.
     */
    public static BaseItem.Builder builder() {
        return typedBuilder();
    }

    public static Builder<?> typedBuilder() {
        return new ConcreteBuilder();
    }

    public String getText() {
        return text;
    }

    public static abstract class Builder<T extends Builder<T>> extends BaseItem.Builder<T> {

        private String text;

        public T text(String text) {
            this.text = text;
            return self();
        }

        @Override
        public StateItemDescription build() {
            return new StateItemDescription(this);
        }
    }

    private static class ConcreteBuilder extends Builder<ConcreteBuilder> {

        @Override
        protected ConcreteBuilder self() {
            return this;
        }
    }
}
