/*
 * Makes the AlbumPicker it was built with reload its albums when storage is mounted or unmounted,
 * when the system media scan finishes, or when the custom scan-finished action arrives. Each
 * handled action does the same two calls, prepareScan then postDelayedLoad, after an optional
 * verbose log. Any other action is ignored.
 */
package com.alvotra.photowidget.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class AlbumMediaStateReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (intent.getAction().equals(Intent.ACTION_MEDIA_UNMOUNTED))
		{
			if (AlbumPicker.debugMode)
			{
				Log.v("AlbumPicker", "get ACTION_MEDIA_UNMOUNTED");
			}
			
			// Prepares the scan first, then posts the delayed load, the same order as in the other
			// branches.
			picker.prepareScan();
			picker.postDelayedLoad();
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED))
		{
			if (AlbumPicker.debugMode)
			{
				Log.v("AlbumPicker", "get ACTION_MEDIA_MOUNTED");
			}
			
			picker.prepareScan();
			picker.postDelayedLoad();
		}
		else if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_FINISHED))
		{
			if (AlbumPicker.debugMode)
			{
				Log.v("AlbumPicker", "get ACTION_MEDIA_SCANNER_FINISHED");
			}
			
			picker.prepareScan();
			picker.postDelayedLoad();
		}
		else if (intent.getAction().equals("android.photoframe.action.MEDIA_SCANNER_FINISHED"))
		{
			if (AlbumPicker.debugMode)
			{
				Log.v("AlbumPicker", "get INTENT_MEDIA_SCAN_FINISHED");
			}
			
			picker.prepareScan();
			picker.postDelayedLoad();
		}
	}
	
	/**
	 * Set once in the constructor; every broadcast acts on this picker only.
	 */
	final AlbumPicker picker;
	
	AlbumMediaStateReceiver(AlbumPicker picker)
	{
		super();
		this.picker = picker;
	}
}
