/*
 * First stage of a delayed scroll. If the dialog's font scroll view exists, it converts 100 dp to
 * pixels and posts a DelayedScrollDownBy100Action on that view to run 500 ms later; otherwise it
 * does nothing.
 */
package com.alvotra.photowidget.dialog;

import android.content.res.Resources;
import android.util.TypedValue;

class DelayedScrollDownBy100Runnable implements Runnable {

    final ChooseTimeFontDialog dialog;
    final Resources resources;

    DelayedScrollDownBy100Runnable(ChooseTimeFontDialog dialog, Resources resources) {
        this.dialog = dialog;
        this.resources = resources;
    }

    @Override
    public void run() {
        if (this.dialog.fontScrollView != null) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; at density 2.0, 100 dp becomes 200 px,
            // truncated to an int.
            int val = (int) TypedValue.applyDimension(1, 100.0f, this.resources.getDisplayMetrics());
            this.dialog.fontScrollView.postDelayed(new DelayedScrollDownBy100Action(this, val), 500);
        }
    }
}
