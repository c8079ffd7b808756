/*
 * Key handler for the font-choosing dialog: Back on key-up cancels and closes the activity, and
 * every key event is reported as handled.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class TimeFontKeyListener implements DialogInterface.OnKeyListener{

		final ChooseTimeFontDialog dialog;

		TimeFontKeyListener(ChooseTimeFontDialog dialog) {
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
			return true;
		}


	}
