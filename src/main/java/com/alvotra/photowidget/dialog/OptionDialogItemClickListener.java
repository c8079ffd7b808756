/*
 * Routes a tap on an OptionDialog list item by its position. Items 0 to 4 start picker activities
 * for the widget with distinct request codes. Item 5 opens a color picker for the time text. Item
 * 6 flips the photo-click setting and broadcasts SET_ENVIRONMENT. Item 7 opens the battery
 * optimization screen. Here, unlike OptionDialogClickListener, battery optimization sits at index
 * 7 and there is no frame-shadow item. Delayed closes run finish() from a new Timer after 300 ms.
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

class OptionDialogItemClickListener implements DialogInterface.OnClickListener {

    final OptionDialog dialog;

    OptionDialogItemClickListener(OptionDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent launchNewIntent = null;
        ComponentName cn = null;
        Timer finishTimer;
        // Item positions are zero or above and button constants are negative, so both kinds of
        // click fit in one switch.
        switch (i) {
            case 0:
                cn = new ComponentName("com.alvotra.photowidget",
                        "com.alvotra.photowidget.dialog.ChooseEffectDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", dialog.widgetId);
                launchNewIntent.setComponent(cn);
                // The request codes match the other option listener: 12 effect, 13 interval, 11
                // frame, 10 photo and 14 time font. The widget id travels under appWidgetId.
                dialog.startActivityForResult(launchNewIntent, 12);
                break;
            case 1:
                cn = new ComponentName("com.alvotra.photowidget",
                        "com.alvotra.photowidget.dialog.NumberPickerDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", dialog.widgetId);
                launchNewIntent.setComponent(cn);
                dialog.startActivityForResult(launchNewIntent, 13);
                break;
            case 2:
                cn = new ComponentName("com.alvotra.photowidget",
                        "com.alvotra.photowidget.dialog.ChooseFrameDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", dialog.widgetId);
                launchNewIntent.setComponent(cn);
                dialog.startActivityForResult(launchNewIntent, 11);
                break;
            case 3:
                cn = new ComponentName("com.alvotra.photowidget",
                        "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", dialog.widgetId);
                launchNewIntent.setComponent(cn);
                dialog.startActivityForResult(launchNewIntent, 10);
                break;
            case 4:
                cn = new ComponentName("com.alvotra.photowidget",
                        "com.alvotra.photowidget.dialog.ChooseTimeFontDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", dialog.widgetId);
                launchNewIntent.setComponent(cn);
                dialog.startActivityForResult(launchNewIntent, 14);
                break;
            case 5:
                // The color picker is seeded with this widget's stored time color and font, and
                // the OptionDialog receives its color changes.
                dialog.colorPicker = new ColorPickerDialog(dialog,
                dialog.widgetStore.getPicker().getTimeColor(dialog.widgetId),
                dialog.widgetStore.getPicker().getTimeFont(dialog.widgetId));
                dialog.colorPicker.setColorChangeListener(dialog);
                dialog.colorPicker.setAlphaEnabled(false);
                dialog.colorPicker.setHexInputEnabled(false);
                // Touching outside does not cancel the picker. The animation is set on the window
                // attributes before show() is called.
                dialog.colorPicker.setCanceledOnTouchOutside(false);
                WindowManager.LayoutParams lp = dialog.colorPicker.getWindow().getAttributes();
                lp.windowAnimations = R.style.DialogAnimation;
                dialog.colorPicker.show();
                break;
            case 6:
                // Saves the inverse of the current flag: enabled true stores 0 and false stores 1.
                // The broadcast then lets the widget provider apply the change.
                dialog.widgetStore.getPicker().setPhotoClick(dialog.widgetId, dialog.enabled ? 0 : 1);
                PhotoFrameWidgetProvider.sendWidgetAction(dialog.host,
                        "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", dialog.widgetId);
                // Turning the option on opens ChooseIntentDialog for result 99 and keeps the menu
                // open. Turning it off closes the menu after 300 ms.
                if (!dialog.enabled) {
                    Bundle launchExtras = new Bundle();
                    launchExtras.putInt("appWidgetId", dialog.widgetId);
                    launchNewIntent = new Intent();
                    launchNewIntent.setClass(dialog.getApplicationContext(),
                            ChooseIntentDialog.class);
                    launchNewIntent.putExtras(launchExtras);
                    dialog.startActivityForResult(launchNewIntent, 99);
                } else {
                    finishTimer = new Timer();
                    finishTimer.schedule(new ItemFinishTask(this), 300);
                }
                break;
            case 7:
                cn = new ComponentName("com.alvotra.photowidget",
                        "com.alvotra.photowidget.dialog.BatteryOptimizeDialog");
                launchNewIntent = new Intent();
                launchNewIntent.putExtra("appWidgetId", dialog.widgetId);
                launchNewIntent.setComponent(cn);
                // Started without a request for a result, so nothing returns from it to the menu.
                dialog.startActivity(launchNewIntent);
                break;
            // The negative button closes after the same 300 ms delay. Positions not handled here
            // do nothing.
            case DialogInterface.BUTTON_NEGATIVE:
                finishTimer = new Timer();
                finishTimer.schedule(new CancelFinishTask(this), 300);
                break;
        }
    }
}
