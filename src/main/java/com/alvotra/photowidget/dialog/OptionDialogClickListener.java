/*
 * Routes a choice from the OptionDialog menu by its index. Indices 0 to 4 open picker activities,
 * each with its own request code so the result handler can tell them apart. Index 5 opens a color
 * picker for the time text. Indices 6 and 7 flip a stored per-widget setting and broadcast
 * SET_ENVIRONMENT to the widget provider. Index 8 opens the battery optimization screen. Delayed
 * closes use a new Timer and run finish() after 300 ms.
 */
package com.alvotra.photowidget.dialog;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.util.Timer;

class OptionDialogClickListener implements DialogInterface.OnClickListener {

    final OptionDialog dialog;

    OptionDialogClickListener(OptionDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent launchNewIntent = null;
        Bundle launchExtras = null;
        ComponentName cn = null;
        Timer finishTimer;
        // For list items, which is the item position; for buttons it is a negative constant. Item
        // indices and BUTTON_NEGATIVE can therefore share one switch without clashing.
        switch (which) {
            case 0:
                cn = new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.dialog.ChooseEffectDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", this.dialog.widgetId);
                launchNewIntent.setComponent(cn);
                // Request codes are 12 for effect, 13 for interval, 11 for frame, 10 for photo and
                // 14 for time font. Each picker receives the widget id under appWidgetId.
                this.dialog.startActivityForResult(launchNewIntent, 12);
                break;
            case 1:
                cn = new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.dialog.NumberPickerDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", this.dialog.widgetId);
                launchNewIntent.setComponent(cn);
                this.dialog.startActivityForResult(launchNewIntent, 13);
                break;
            case 2:
                cn = new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.dialog.ChooseFrameDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", this.dialog.widgetId);
                launchNewIntent.setComponent(cn);
                this.dialog.startActivityForResult(launchNewIntent, 11);
                break;
            case 3:
                cn = new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", this.dialog.widgetId);
                launchNewIntent.setComponent(cn);
                this.dialog.startActivityForResult(launchNewIntent, 10);
                break;
            case 4:
                cn =  new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.dialog.ChooseTimeFontDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", this.dialog.widgetId);
                launchNewIntent.setComponent(cn);
                this.dialog.startActivityForResult(launchNewIntent, 14);
                break;
            case 5:
                // The color picker starts from this widget's stored time color and font. It
                // reports color changes back to the OptionDialog, which is its listener.
                this.dialog.colorPicker = new ColorPickerDialog(this.dialog,
                        this.dialog.widgetStore.getPicker().getTimeColor(this.dialog.widgetId),
                        this.dialog.widgetStore.getPicker().getTimeFont(this.dialog.widgetId));
                this.dialog.colorPicker.setColorChangeListener(this.dialog);
                // Alpha and hex entry are turned off, and a touch outside the picker does not
                // cancel it.
                this.dialog.colorPicker.setAlphaEnabled(false);
                this.dialog.colorPicker.setHexInputEnabled(false);
                this.dialog.colorPicker.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams lp = this.dialog.colorPicker.getWindow()
                        .getAttributes();
                // The window animation is set on the window attributes before show() is called.
                lp.windowAnimations = R.style.DialogAnimation;
                this.dialog.colorPicker.show();
                break;
            case 6:
                // Stores the inverse of the current flag: enabled true saves 0 and false saves 1.
                this.dialog.widgetStore.getPicker().setPhotoClick(this.dialog.widgetId, this.dialog.enabled?0:1);
                PhotoFrameWidgetProvider.sendWidgetAction(this.dialog.host,
                        "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", this.dialog.widgetId);
                // When the option was off and is now being turned on, ChooseIntentDialog opens
                // with request code 99 and the menu stays open for its result. Turning the option
                // off closes the menu after 300 ms instead.
                if (!this.dialog.enabled) {
                    launchExtras = new Bundle();
                    launchExtras.putInt("appWidgetId", this.dialog.widgetId);
                    launchNewIntent = new Intent();
                    launchNewIntent.setClass(this.dialog.getApplicationContext(),
                    ChooseIntentDialog.class);
                    launchNewIntent.putExtras(launchExtras);
                    this.dialog.startActivityForResult(launchNewIntent, 99);
                } else {
                    finishTimer = new Timer();
                    finishTimer.schedule(new DelayedFinishAfterIntentTask(this), 300);
                }
                break;
            case 7:
                // Uses the same inversion for autoEnabled (true saves 0, false saves 1), and after
                // the broadcast the menu always closes after 300 ms.
                this.dialog.widgetStore.getPicker().setFrameShadow(this.dialog.widgetId, this.dialog.autoEnabled?0:1);
                PhotoFrameWidgetProvider.sendWidgetAction(this.dialog.host,
                        "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", this.dialog.widgetId);
                finishTimer = new Timer();
                finishTimer.schedule(new DelayedFinishAfterEnvironmentTask(this), 300);
                break;
            case 8:
                cn = new ComponentName("com.alvotra.photowidget",
                "com.alvotra.photowidget.dialog.BatteryOptimizeDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", this.dialog.widgetId);
                launchNewIntent.setComponent(cn);
                // Started without a request for a result, so this screen sends no callback to the
                // menu.
                this.dialog.startActivity(launchNewIntent);
                break;
            // Indices and buttons not listed here fall through and do nothing.
            case DialogInterface.BUTTON_NEGATIVE:
                finishTimer = new Timer();
                finishTimer.schedule(new DelayedFinishOnCancelTask(this), 300);
                break;
          }
    }

}
