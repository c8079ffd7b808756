/*
 * Routes a drawable's frame scheduling to the activity's handler, so its animation steps run and
 * get cancelled on that handler's thread.
 */
package com.alvotra.photowidget.settings;

import android.graphics.drawable.Drawable;

class ActivityDrawableCallback implements Drawable.Callback {

    final PhotoFragmentActivity activity;

    ActivityDrawableCallback(PhotoFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Left empty, so invalidation requests from the drawable cause no redraw here.
     */
    @Override
    public void invalidateDrawable(Drawable who) {

    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        this.activity.handler.postAtTime(what, when);
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        this.activity.handler.removeCallbacks(what);
    }
}
