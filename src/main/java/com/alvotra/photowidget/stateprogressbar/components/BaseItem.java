/*
 * An immutable color and size pair that is created through a generic builder. Each setter stores
 * its value and returns self(), and build() copies the builder's fields into a new item. Fields
 * that are never set keep the defaults 0 and 0f.
 */
package com.alvotra.photowidget.stateprogressbar.components;

public class BaseItem {

    private final int color;
    private final float size;

    protected BaseItem(Builder<?> builder) {
        this.color = builder.color;
        this.size = builder.size;
    }

    public static Builder<?> builder() {
        return new ConcreteBuilder();
    }

    public int getColor() {
        return color;
    }

    public float getSize() {
        return size;
    }

    /**
     * T is the concrete builder type, so color() and size() return the subclass builder. A
     * subclass's own setters can then follow them in the same call chain.
     */
    public static abstract class Builder<T extends Builder<T>> {

        private int color;
        private float size;

        public T color(int color) {
            this.color = color;
            return self();
        }

        public T size(float size) {
            this.size = size;
            return self();
        }

        protected abstract T self();

        public BaseItem build() {
            return new BaseItem(this);
        }
    }

    private static class ConcreteBuilder extends Builder<ConcreteBuilder> {

        @Override
        protected ConcreteBuilder self() {
            return this;
        }
    }
}
