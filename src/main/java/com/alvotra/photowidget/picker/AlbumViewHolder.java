/*
 * Holds one album row's views and list position, so a recycled row can be rebound without
 * repeating the view lookups.
 */
package com.alvotra.photowidget.picker;

import android.widget.FrameLayout;
import android.widget.ImageView;

public class AlbumViewHolder
{
	ImageView thumbnail;
	FrameLayout thumbnailBackground;
	EllipsizingTextView title;
	
	int position;
	
	final AlbumAdapter adapter;
	
	public AlbumViewHolder(AlbumAdapter adapter)
	{
		this.adapter = adapter;
	}
}
