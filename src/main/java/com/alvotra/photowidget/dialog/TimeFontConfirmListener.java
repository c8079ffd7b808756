/*
 * Confirm handler for the time font dialog. For the dialog's appWidgetId it saves the overlay,
 * English weekday, content bar and 24-hour flags as 1 or 0, plus the date format index. It then
 * returns the chosen font index as the "timefont" extra and finishes the dialog.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;
import android.content.Intent;

class TimeFontConfirmListener implements DialogInterface.OnClickListener {

    final ChooseTimeFontDialog dialog;

    TimeFontConfirmListener(ChooseTimeFontDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The parameter named dialog shadows the field; every read here goes through this.dialog,
        // the field, not the clicked DialogInterface.
        this.dialog.photoFrameController.getPicker().setTimeBackground(this.dialog.appWidgetId, this.dialog.overlayFrame ? 1 : 0);
        this.dialog.photoFrameController.getPicker().setEnglishTime(this.dialog.appWidgetId, this.dialog.englishWeekday ? 1 : 0);
        this.dialog.photoFrameController.getPicker().setContentBar(this.dialog.appWidgetId, this.dialog.showBar ? 1 : 0);
        this.dialog.photoFrameController.getPicker().setTimeFormat(this.dialog.appWidgetId, this.dialog.hour24 ? 1 : 0);

        this.dialog.photoFrameController.getPicker().setDateFormat(this.dialog.appWidgetId, this.dialog.dateFormatIndex);

        Intent intent = new Intent();
        intent.putExtra("timefont", this.dialog.fontIndex);
        // -1 is the value of Activity.RESULT_OK.
        this.dialog.setResult(-1, intent);
        this.dialog.finish();
    }
}
