/*
 * Immediate form of the 100 dp scroll, with no posting delay. When the font scroll view exists, it
 * smoothly scrolls it to 100 dp in pixels (200 px at density 2.0) plus getMaxScrollAmount().
 */
package com.alvotra.photowidget.dialog;

import android.content.res.Resources;
import android.util.TypedValue;

class ScrollDownBy100Runnable implements Runnable {

    final ChooseTimeFontDialog dialog;
    final Resources resources;

    ScrollDownBy100Runnable(ChooseTimeFontDialog dialog, Resources resources) {
        this.dialog = dialog;
        this.resources = resources;
    }

    @Override
    public void run() {
        if (this.dialog.fontScrollView != null) {
            int val = (int) TypedValue.applyDimension(1, 100.0f, this.resources.getDisplayMetrics());
            this.dialog.fontScrollView.smoothScrollTo(0, val + this.dialog.fontScrollView.getMaxScrollAmount());
        }
    }
}
