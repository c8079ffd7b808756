/*
 * Key listener for the NumberPickerDialog that treats releasing Back as a cancel, reporting
 * RESULT_CANCELED and finishing.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class NumberPickerKeyListener implements DialogInterface.OnKeyListener {

    final NumberPickerDialog dialog;

    NumberPickerKeyListener(NumberPickerDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (i == KeyEvent.KEYCODE_BACK) {
                dialog.setResult(Activity.RESULT_CANCELED);
                dialog.finish();
            }
        }
        // Returning true for every key marks all key events as consumed, including Back's down
        // event.
        return true;
    }
}
