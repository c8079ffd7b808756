/*
 * First stage of a delayed scroll. If the dialog's font scroll view exists, it converts 230 dp to
 * pixels and posts a DelayedScrollDownBy230Action on that view to run 500 ms later; otherwise it
 * does nothing.
 */
package com.alvotra.photowidget.dialog;

import android.content.res.Resources;
import android.util.TypedValue;

class DelayedScrollDownBy230Runnable implements Runnable {

    final ChooseTimeFontDialog dialog;
    final Resources resources;

    DelayedScrollDownBy230Runnable(ChooseTimeFontDialog dialog, Resources resources) {
        this.dialog = dialog;
        this.resources = resources;
    }

    @Override
    public void run() {
        if (this.dialog.fontScrollView != null) {
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; at density 2.0, 230 dp becomes 460 px,
            // truncated to an int.
            int val = (int) TypedValue.applyDimension(1, 230.0f, this.resources.getDisplayMetrics());
            this.dialog.fontScrollView.postDelayed(new DelayedScrollDownBy230Action(this, val), 500);
        }
    }
}
