/*
 * Runnable that makes the album picker's list redraw from its current data, and does nothing while
 * the picker has no adapter yet.
 */
package com.alvotra.photowidget.picker;

class AdapterRefreshTask implements Runnable
{
	
	@Override
	public void run()
	{
		if (picker.albumAdapter != null)
		{
			picker.albumAdapter.notifyDataSetInvalidated();
			picker.albumAdapter.notifyDataSetChanged();
		}
	}
	
	final AlbumPicker picker;
	
	AdapterRefreshTask(AlbumPicker picker)
	{
		this.picker = picker;
	}
}
