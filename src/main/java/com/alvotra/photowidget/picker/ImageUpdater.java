/*
 * Runnable posted to the UI handler that sets a finished thumbnail on its view, then drops its
 * bitmap reference so running it again does nothing.
 */
package com.alvotra.photowidget.picker;

import android.graphics.Bitmap;
import android.widget.ImageView;

class ImageUpdater implements Runnable {

	final ThumbnailLoader owner;
	Bitmap bitmap;
	ImageView view;

	public ImageUpdater(ThumbnailLoader owner, Bitmap bitmap, ImageView v) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.view = v;
	}

	public void run() {
		if (bitmap != null && view != null) {
			view.setImageBitmap(bitmap);
		}
		bitmap = null;
	}
}
