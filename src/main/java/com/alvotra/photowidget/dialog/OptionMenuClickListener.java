/*
 * Dispatches choices from the option dialog's menu for one widget. Items 0 to 4 and item 7 each
 * start a settings dialog under its own request code, and the owner tells the results apart by
 * that code. Item 5 opens a colour picker in place, and item 6 toggles the photo-click setting.
 * Item 8 starts the battery dialog without asking for a result. The negative button closes the
 * option dialog after 300 ms.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

import java.util.Timer;

class OptionMenuClickListener implements DialogInterface.OnClickListener
{
    /**
     * Option dialog holding the widget id, the store, the host context and the enabled flag that
     * this listener reads and writes.
     */
    final OptionDialog owner;
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // For menu items, which is a list index. For the button it is the negative-button
        // constant, which is below zero, so the two cases never collide.
        switch (which)
        {
            case Dialog.BUTTON_NEGATIVE:
                Timer cancelTimer = new Timer();
                // The delay runs finish() on a Timer thread after 300 ms.
                cancelTimer.schedule(new CancelledFinishTask(this), 300);
                break;

            case 0:
                // Each launch names its activity by explicit package and class and passes the
                // widget id as EXTRA_APPWIDGET_ID.
                ComponentName effectComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseEffectDialog");
                Intent effectIntent = new Intent();
                effectIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                effectIntent.setComponent(effectComponent);
                // Request code 12 marks a result from ChooseEffectDialog.
                owner.startActivityForResult(effectIntent, 12);
                break;

            case 1:
                ComponentName intervalComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.NumberPickerDialog");
                Intent intervalIntent = new Intent();
                intervalIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intervalIntent.setComponent(intervalComponent);
                // Request code 13 marks a result from NumberPickerDialog.
                owner.startActivityForResult(intervalIntent, 13);
                break;

            case 2:
                ComponentName frameComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseFrameDialog");
                Intent frameIntent = new Intent();
                frameIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                frameIntent.setComponent(frameComponent);
                // Request code 11 marks a result from ChooseFrameDialog, which carries the
                // "background" position.
                owner.startActivityForResult(frameIntent, 11);
                break;

            case 3:
                ComponentName photoComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
                Intent photoIntent = new Intent();
                photoIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                photoIntent.setComponent(photoComponent);
                // Request code 10 marks a result from ChoosePhotoDialog; the photo source buttons
                // use the same code.
                owner.startActivityForResult(photoIntent, 10);
                break;

            case 4:
                ComponentName timeFontComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseTimeFontDialog");
                Intent timeFontIntent = new Intent();
                timeFontIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                timeFontIntent.setComponent(timeFontComponent);
                // The owner tells the results apart only by these request codes.
                owner.startActivityForResult(timeFontIntent, 14);
                break;

            case 5:
                // The picker starts from the widget's stored time colour and time font.
                ColorPickerDialog chooser = new ColorPickerDialog(owner, owner.widgetStore.getPicker().getTimeColor(owner.widgetId), owner.widgetStore.getPicker().getTimeFont(owner.widgetId));
                // The owner keeps the picker in colorPicker and receives its colour changes as
                // the listener.
                owner.colorPicker = chooser;
                owner.colorPicker.setColorChangeListener(owner);
                // Alpha and hex entry are switched off, and a touch outside the picker does not
                // cancel it.
                owner.colorPicker.setAlphaEnabled(false);
                owner.colorPicker.setHexInputEnabled(false);
                owner.colorPicker.setCanceledOnTouchOutside(false);
                owner.colorPicker.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                owner.colorPicker.show();
                break;
            case 6:
                // Toggles the stored value: when the flag is true, 0 is stored, and when it is
                // false, 1 is stored and the intent chooser opens next.
                int environment = owner.enabled ? 0 : 1;
                owner.widgetStore.getPicker().setPhotoClick(owner.widgetId, environment);
                // The SET_ENVIRONMENT action is sent only after the new value has been stored.
                PhotoFrameWidgetProvider.sendWidgetAction(owner.host, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", owner.widgetId);
                if (environment == 1)
                {
                    Bundle notifyBundle = new Bundle();
                    notifyBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                    Intent notifyIntent = new Intent();
                    notifyIntent.setClass(owner.getApplicationContext(), ChooseIntentDialog.class);
                    notifyIntent.putExtras(notifyBundle);
                    // Switching it on continues in ChooseIntentDialog, whose result returns under
                    // request code 99 while the option dialog stays open.
                    owner.startActivityForResult(notifyIntent, 99);
                }
                else
                {
                    Timer timer = new Timer();
                    // Switching it off needs no further choice, so the dialog closes after 300 ms.
                    timer.schedule(new DelayedFinishTask(this), 300);
                }
                break;

            case 7:
                ComponentName alphaComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseAlphaDialog");
                Intent alphaIntent = new Intent();
                alphaIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                alphaIntent.setComponent(alphaComponent);
                // Request code 15 marks a result from ChooseAlphaDialog.
                owner.startActivityForResult(alphaIntent, 15);
                break;

            case 8:
                ComponentName batteryComponent = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.BatteryOptimizeDialog");
                Intent batteryIntent = new Intent();
                batteryIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                batteryIntent.setComponent(batteryComponent);
                // Started without asking for a result, so the option dialog gets no callback when
                // it closes.
                owner.startActivity(batteryIntent);
                break;
        }
    }

    OptionMenuClickListener(OptionDialog owner){
        this.owner = owner;
    }
}
