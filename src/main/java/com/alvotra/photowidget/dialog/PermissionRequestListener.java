/*
 * Button handler that asks for external-storage write permission with request code 15, through the
 * static ChoosePhotoDialog.sActivity rather than the held instance.
 */
package com.alvotra.photowidget.dialog;

import android.Manifest;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

class PermissionRequestListener implements DialogInterface.OnClickListener{

		final ChoosePhotoDialog dialog;

		PermissionRequestListener(ChoosePhotoDialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityCompat.requestPermissions(ChoosePhotoDialog.sActivity,
					new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE}, 15);
		}


	}
