/*
 * Cache value pairing a decoded thumbnail with the source file's modification time, so a later
 * visit can detect stale entries.
 */
package com.alvotra.photowidget.picker;

import android.graphics.Bitmap;

class BitmapEntry {

	final ThumbnailLoader owner;

	Bitmap bitmap = null;
	long lastModified = -1l;

	public BitmapEntry(ThumbnailLoader owner, Bitmap bitmap, long lastModified) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.lastModified = lastModified;
	}
}
