/*
 * Routes a drawable's animation scheduling onto the activity's handler, so frame callbacks run on
 * that handler's thread, while invalidation requests are ignored.
 */
package com.alvotra.photowidget.multishow;

import android.graphics.drawable.Drawable;

class ActivityDrawableCallback implements Drawable.Callback {
    final MultiPhotoFragmentActivity activity;

    ActivityDrawableCallback(MultiPhotoFragmentActivity multiFragmentActivity) {
        activity = multiFragmentActivity;
    }

    public void invalidateDrawable(Drawable drawable) {}

    public void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        // The when value goes unchanged to postAtTime, which reads it as uptime milliseconds.
        activity.handler.postAtTime(runnable, when);
    }

    public void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        activity.handler.removeCallbacks(runnable);
    }
}
