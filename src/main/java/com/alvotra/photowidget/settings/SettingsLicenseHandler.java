/*
 * Handles message code 5, the code PhotoLicenseCallback.a posts, by clearing needsLicenseCheck so
 * photo picking works again and showing the allow toast. It then rebuilds the picker rows for id
 * 56840 and stores the device's ANDROID_ID as that row's album title.
 */
package com.alvotra.photowidget.settings;

import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.toast.StyledToast;

public class SettingsLicenseHandler extends Handler {

	final PhotoFrameSettings settings;

	protected SettingsLicenseHandler(PhotoFrameSettings settings) {
		this.settings = settings;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 5) {
			settings.needsLicenseCheck = false;
			StyledToast.makeText(settings.getApplicationContext(), " " + settings.getString(R.string.allow), R.style.mytoast).show();
			int[] appWidgetIds = new int[] {56840};
			// Rows are deleted before being ensured, so the title is written into a row that has
			// just been created again.
			settings.widgetManager.getPicker().deleteWidgetRows(appWidgetIds);
			settings.widgetManager.getPicker().ensureWidgetRows(appWidgetIds);
			settings.widgetManager.getPicker().setAlbumTitle(56840, Settings.Secure.getString(settings.getContentResolver(), Settings.Secure.ANDROID_ID));
		}
	}

}
