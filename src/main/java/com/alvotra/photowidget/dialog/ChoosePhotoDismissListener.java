/*
 * Button handler that closes the photo-choosing activity it holds, without setting a result first.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class ChoosePhotoDismissListener implements DialogInterface.OnClickListener{

		final ChoosePhotoDialog dialog;

		ChoosePhotoDismissListener(ChoosePhotoDialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.finish();
		}


	}
