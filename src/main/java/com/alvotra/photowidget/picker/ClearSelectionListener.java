/*
 * Dialog button handler that switches the shared album select dialog from its progress view to its
 * empty view, skipping each step while that static dialog is null.
 */
package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

class ClearSelectionListener implements DialogInterface.OnClickListener
{
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		if (AlbumPicker.selectDialog != null)
		{
			AlbumPicker.selectDialog.setProgressVisible(false);
		}
		
		if (AlbumPicker.selectDialog != null)
		{
			AlbumPicker.selectDialog.setEmptyVisible(true);
		}
	}
	
	final AlbumPicker picker;
	
	ClearSelectionListener(AlbumPicker picker)
	{
		this.picker = picker;
	}
}
