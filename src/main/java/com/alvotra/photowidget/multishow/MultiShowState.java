/*
 * Holds the widget index being worked on, which the show methods and a nonzero arg1 overwrite,
 * plus a list that starts empty.
 */
package com.alvotra.photowidget.multishow;

import java.util.ArrayList;
import java.util.List;

public class MultiShowState {
    public int index;
    final MultiShowController owner;
    public List items;

    public MultiShowState(MultiShowController controller) {
        owner = controller;
        this.items = new ArrayList();
    }
}
