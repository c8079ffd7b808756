/*
 * Button handler that finishes the photo-choosing activity it holds; which button was clicked is
 * ignored.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class ChoosePhotoFinishListener implements DialogInterface.OnClickListener{

		final ChoosePhotoDialog dialog;

		ChoosePhotoFinishListener(ChoosePhotoDialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.finish();
		}


	}
