/*
 * Positive-button handler that asks the dialog's host activity, which must be a PhotoPicker or the
 * cast throws, to finish with the current selection.
 */
package com.alvotra.photowidget.picker;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener
{
	
	final PhotoSelectDialog dialog;
	
	ConfirmClickListener(PhotoSelectDialog selectDialog)
	{
		dialog = selectDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialogInterface, int which)
	{
		((PhotoPicker) dialog.getActivity()).finishWithSelection();
	}
}
