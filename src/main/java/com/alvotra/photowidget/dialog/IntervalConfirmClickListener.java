/*
 * On confirm, saves the dialog's one-photo choice to preferences and returns the picked interval
 * as the activity result, converted to milliseconds, before closing.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alvotra.photowidget.picker.NumberPicker;

/**
 * click listener for confirm button
 */
class IntervalConfirmClickListener implements DialogInterface.OnClickListener {
    final ChooseIntervalDialog dialog;
    final SharedPreferences preferences;
    final NumberPicker picker;

    IntervalConfirmClickListener(ChooseIntervalDialog d, SharedPreferences sharedPreferences, NumberPicker p) {
        dialog = d;
        preferences = sharedPreferences;
        picker = p;
    }

    /**
     * commit() writes the flag synchronously, so it is stored before the result is set and the
     * dialog finishes.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // save settings
        preferences.edit().putBoolean("UpdateOne", dialog.onePhoto).commit();

        // return the chosen interval in milliseconds
        Intent intent = new Intent();
        // Seconds mode multiplies by 1000, so 30 gives 30000 ms. Minutes mode multiplies by 60000,
        // so 5 gives 300000 ms. The extra is stored as an int.
        if (!dialog.minutesMode) {
            intent.putExtra("interval", picker.getValue() * 1000);
        } else {
            intent.putExtra("interval", picker.getValue() * 1000 * 60);
        }
        dialog.setResult(Activity.RESULT_OK, intent);
        dialog.finish();
    }
}
