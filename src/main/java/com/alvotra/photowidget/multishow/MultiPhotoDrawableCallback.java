/*
 * Sends a drawable's animation frames to the activity's uiHandler: scheduled runnables are posted
 * at their uptime-based time and removed when unscheduled, while invalidations are ignored.
 */
package com.alvotra.photowidget.multishow;

import android.graphics.drawable.Drawable;

class MultiPhotoDrawableCallback implements Drawable.Callback {
	final MultiPhotoFragmentActivity activity;
	MultiPhotoDrawableCallback(MultiPhotoFragmentActivity activity) {
		this.activity = activity;
	}
	@Override
	public void invalidateDrawable(Drawable who) {}

	@Override
	public void scheduleDrawable(Drawable who, Runnable what, long when) {
	    activity.uiHandler.postAtTime(what, when);
	}

	@Override
	public void unscheduleDrawable(Drawable who, Runnable what) {
		activity.uiHandler.removeCallbacks(what);
	}
}
