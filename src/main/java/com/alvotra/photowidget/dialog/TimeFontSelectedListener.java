/*
 * Spinner handler that stores the chosen position as the dialog's date format index and redraws
 * its previews with the current font index.
 */
package com.alvotra.photowidget.dialog;

import android.view.View;
import android.widget.AdapterView;

class TimeFontSelectedListener implements AdapterView.OnItemSelectedListener{

		final ChooseTimeFontDialog dialog;

		TimeFontSelectedListener(ChooseTimeFontDialog dialog) {
			this.dialog = dialog;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			this.dialog.dateFormatIndex=position;
			this.dialog.refreshPreviews(this.dialog.getApplicationContext(), this.dialog.fontIndex);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			// do nothing
		}


	}
