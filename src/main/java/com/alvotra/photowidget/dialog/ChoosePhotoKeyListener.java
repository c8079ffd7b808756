/*
 * Key handler for the photo-choosing dialog that cancels and closes the activity on Back key-up
 * and reports every key event as handled.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class ChoosePhotoKeyListener implements DialogInterface.OnKeyListener{

		final ChoosePhotoDialog dialog;

		ChoosePhotoKeyListener(ChoosePhotoDialog dialog) {
			this.dialog = dialog;
		}


		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    		if (event.getAction() == KeyEvent.ACTION_UP) {
    		    switch (keyCode) {
    	        case KeyEvent.KEYCODE_BACK:
    	        	this.dialog.setResult(Activity.RESULT_CANCELED);
    	        	this.dialog.finish();
    	        // Back falls through to here after finishing, so it also returns true.
    	        case KeyEvent.KEYCODE_SEARCH:
    	            return true;
    		    }
    		}
			// Key-down events and all other keys also return true, so the dialog's default key
			// handling never runs.
			return true;
		}


	}
