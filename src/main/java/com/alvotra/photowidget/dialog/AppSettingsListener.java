/*
 * Button handler that opens the system app-details settings screen for this app's package,
 * launched from the photo-choosing activity it holds.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsListener implements DialogInterface.OnClickListener{

		final ChoosePhotoDialog dialog;

		AppSettingsListener(ChoosePhotoDialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			final Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				    Uri.parse("package:" + this.dialog.getPackageName()));
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			try {
				// Launch errors are only printed, so the activity stays open; any result comes
				// back to that activity with request code 16.
				this.dialog.startActivityForResult(intent, 16);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


	}
