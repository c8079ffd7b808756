/*
 * Holds pending thumbnail load requests in last-in-first-out order. A second stack keeps each
 * request's absolute file path and is pushed and popped in step with the first.
 */
package com.alvotra.photowidget.picker;

import java.util.Stack;

class ItemStack {
    private Stack requests;
    private Stack paths;
    final ThumbnailLoader loader;

    ItemStack(ThumbnailLoader loader) {
        this.loader = loader;
        this.requests = new Stack();
        this.paths = new Stack();
    }

    /**
     * Check isEmpty first, because popping an empty stack throws EmptyStackException.
     */
    public LoadRequest pop() {
        this.paths.pop();
        return (LoadRequest)this.requests.pop();
    }

    public void push(LoadRequest lr) {
        this.paths.push(lr.file.getAbsolutePath());
        this.requests.push(lr);
    }

    public boolean isEmpty() {
        return this.requests.empty();
    }
}
