/*
 * Holds a photo preview row's container, thumbnail and position, together with the PhotoAdapter
 * passed in.
 */
package com.alvotra.photowidget.picker;

import android.view.ViewGroup;
import android.widget.ImageView;

class PreviewHolder
{
	ViewGroup container;
	ImageView thumbnail;
	int position;
	
	final PhotoAdapter owner;
	
	PreviewHolder(PhotoAdapter adapter)
	{
		owner = adapter;
	}
}
