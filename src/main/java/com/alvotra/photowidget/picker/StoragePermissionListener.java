/*
 * Dialog button handler that asks the system to grant the album picker write access to external
 * storage, with request code 15 identifying the answer in the activity's permission result
 * callback.
 */
package com.alvotra.photowidget.picker;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class StoragePermissionListener implements DialogInterface.OnClickListener
{
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		ActivityCompat.requestPermissions(picker, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				15);
	}
	
	final AlbumPicker picker;
	
	StoragePermissionListener(AlbumPicker picker)
	{
		this.picker = picker;
	}
}
