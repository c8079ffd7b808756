/*
 * Dialog-button listener that sets stopPlayEnabled to the opposite of checked. It then sets the
 * stop-play checkbox to the same value, so the box and the flag agree.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

class NumberPickerUncheckListener implements DialogInterface.OnClickListener {

    final NumberPickerDialog dialog;
    final boolean checked;

    NumberPickerUncheckListener(NumberPickerDialog dialogin, boolean checkin) {
        dialog = dialogin;
        checked = checkin;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.dialog.stopPlayEnabled = !checked;
        this.dialog.stopPlayCheck.setChecked(this.dialog.stopPlayEnabled);
    }
}
