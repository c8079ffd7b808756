/*
 * Sets the bitmaps entry at the given position as the cell thumbnail's background, using
 * setBackground on API 16 and later and the older setBackgroundDrawable below that.
 * FrameListAdapter posts it to the fragment's handler.
 */
package com.alvotra.photowidget.multishow;

import android.os.Build;

class ThumbnailBackgroundRunnable
	implements Runnable
{

	ThumbnailBackgroundRunnable(FrameListAdapter adapter, FrameViewHolder holder, int position)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
	}

	public void run()
	{
		if(Build.VERSION.SDK_INT >= 16) {
			holder.thumbnail.setBackground(MultiPhotoFragmentActivity.bitmaps[position]);
		} else {
			holder.thumbnail.setBackgroundDrawable(MultiPhotoFragmentActivity.bitmaps[position]);
		}
	}

	final FrameListAdapter adapter;
	final FrameViewHolder holder;
	final int position;
}
