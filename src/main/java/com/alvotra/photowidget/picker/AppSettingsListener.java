/*
 * Dialog button handler that opens the system settings page for this app, addressed by a package:
 * URI and started with request code 16; any exception while launching is only printed.
 */
package com.alvotra.photowidget.picker;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsListener implements DialogInterface.OnClickListener
{
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		Intent appSettings = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.parse("package:" + picker.getPackageName()));
		appSettings.addCategory(Intent.CATEGORY_DEFAULT);
		try
		{
			picker.startActivityForResult(appSettings, 16);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	final AlbumPicker picker;
	
	AppSettingsListener(AlbumPicker picker)
	{
		this.picker = picker;
	}
}
