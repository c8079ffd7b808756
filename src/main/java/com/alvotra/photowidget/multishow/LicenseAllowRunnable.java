/*
 * Runs on the main thread after a license check passes. It shows dialog 12288 and an allow toast.
 * It then deletes and re-ensures the picker-store row for the fixed id 56840 and stores the
 * device's Settings.Secure android_id there as the album title.
 */
package com.alvotra.photowidget.multishow;

import android.provider.Settings;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;

class LicenseAllowRunnable implements Runnable {

	LicenseAllowRunnable(LicenseCallback2 licensecallback2)
	{
		callback = licensecallback2;
	}

	public void run()
	{
		callback.settings.showDialog(12288);
		try {
			StyledToast.makeText(callback.settings.getApplicationContext(), " " + callback.settings.getString(R.string.allow), R.style.mytoast).show();
		} catch (Exception exception) { }
	
		int i = 56840;
		android.content.ContentResolver contentResolver = callback.settings.getContentResolver();
		String s = Settings.Secure.getString(contentResolver, "android_id");
		
		callback.settings.widgetStore.getPicker().deleteWidgetRows(new int[] {
			i
		});
		callback.settings.widgetStore.getPicker().ensureWidgetRows(new int[] {i});
		callback.settings.widgetStore.getPicker().setAlbumTitle(56840, s);
	}
	
	final LicenseCallback2 callback;
}
