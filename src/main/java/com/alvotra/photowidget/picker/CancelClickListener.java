/*
 * Negative-button handler that hands cancellation to the dialog's host activity, which must be a
 * PhotoPicker or the cast throws.
 */
package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
	
	final PhotoSelectDialog dialog;
	
	CancelClickListener(PhotoSelectDialog selectDialog)
	{
		dialog = selectDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		((PhotoPicker) dialog.getActivity()).cancelSelection();
	}
}
