/*
 * One thumbnail job: the source file, the target view, and the bitmap the worker fills in.
 */
package com.alvotra.photowidget.picker;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

class LoadRequest {

	final ThumbnailLoader owner;

	Bitmap bitmap;
	ImageView view;
	File file;
	LoadRequest(ThumbnailLoader owner)
	{
		this.owner = owner;
	}

}
