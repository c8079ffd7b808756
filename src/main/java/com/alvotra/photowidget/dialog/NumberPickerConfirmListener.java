/*
 * OK-button listener that converts the picker value into milliseconds, scaled by the unit that the
 * mode flags select. It returns that value as the interval extra with RESULT_OK.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class NumberPickerConfirmListener implements DialogInterface.OnClickListener {

    final NumberPickerDialog dialog;

    NumberPickerConfirmListener(NumberPickerDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent data = new Intent();
        // When neither flag is set the unit is seconds, so 5 gives 5000 ms. In minute mode 5 gives
        // 300000 ms.
        if (!this.dialog.minuteMode && !this.dialog.hourMode) {
            data.putExtra("interval", this.dialog.numberPicker.getValue() * 1000);
        } else {
            if (this.dialog.minuteMode && !this.dialog.hourMode) {
                data.putExtra("interval", this.dialog.numberPicker.getValue() *
                        1000 * 60);
            } else {
                // Hour mode, which is also the branch taken when both flags are set: 24 gives
                // 86400000, which still fits in an int.
                data.putExtra("interval", this.dialog.numberPicker.getValue() *
                        1000 * 60 * 60);
            }

        }
        this.dialog.setResult(Activity.RESULT_OK,data);
        this.dialog.finish();
    }
}
