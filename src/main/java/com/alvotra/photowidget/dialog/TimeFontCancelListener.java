/*
 * Button handler that marks the font-choosing activity RESULT_CANCELED and closes it, so its
 * caller receives a cancel.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class TimeFontCancelListener implements DialogInterface.OnClickListener{

		final ChooseTimeFontDialog dialog;

		TimeFontCancelListener(ChooseTimeFontDialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public void onClick(DialogInterface dialog, int which) {
			this.dialog.setResult(Activity.RESULT_CANCELED);
			this.dialog.finish();
		}


	}
