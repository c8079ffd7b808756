/*
 * Cancel-button listener for the NumberPickerDialog. It reports RESULT_CANCELED, so the caller
 * receives no interval, and then closes the activity.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;

class NumberPickerCancelListener implements DialogInterface.OnClickListener {

    final NumberPickerDialog dialog;

    NumberPickerCancelListener(NumberPickerDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result has to be set before finish() for the caller to receive it.
        this.dialog.setResult(Activity.RESULT_CANCELED);
        this.dialog.finish();
    }
}
