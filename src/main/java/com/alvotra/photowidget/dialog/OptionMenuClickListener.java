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

/**
 * Handles the option dialog's list items and its negative button. Each item position from 0 to 8
 * either opens one settings screen or toggles a setting.
 */
class OptionMenuClickListener implements DialogInterface.OnClickListener
{
    final OptionDialog owner;
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // BUTTON_NEGATIVE is -2, so it never collides with list positions, which start at 0.
        switch (which)
        {
            case Dialog.BUTTON_NEGATIVE:
                // Finishes the owner 300 ms later, on the Timer's thread.
                Timer timer2 = new Timer();
                timer2.schedule(new CancelledFinishTask(this), 300);
                break;

            case 0:
                ComponentName comp14 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseEffectDialog");
                Intent intent14 = new Intent();
                intent14.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent14.setComponent(comp14);
                owner.startActivityForResult(intent14, 12);
                break;

            case 1:
                ComponentName comp13 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.NumberPickerDialog");
                Intent intent13 = new Intent();
                intent13.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent13.setComponent(comp13);
                owner.startActivityForResult(intent13, 13);
                break;

            case 2:
                ComponentName comp11 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseFrameDialog");
                Intent intent11 = new Intent();
                intent11.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent11.setComponent(comp11);
                owner.startActivityForResult(intent11, 11);
                break;

            case 3:
                ComponentName comp10 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChoosePhotoDialog");
                Intent intent10 = new Intent();
                intent10.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent10.setComponent(comp10);
                owner.startActivityForResult(intent10, 10);
                break;

            case 4:
                ComponentName comp12 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseTimeFontDialog");
                Intent intent12 = new Intent();
                intent12.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent12.setComponent(comp12);
                // Returns with request code 14, not 12 as the variable name suggests. The owner
                // tells the results apart only by these codes.
                owner.startActivityForResult(intent12, 14);
                break;

            case 5:
                ColorPickerDialog chooser = new ColorPickerDialog(owner, owner.widgetStore.getPicker().getTimeColor(owner.widgetId), owner.widgetStore.getPicker().getTimeFont(owner.widgetId));
                // The owner keeps the picker in widgetHelper and receives its colour changes as
                // the listener.
                owner.widgetHelper = chooser;
                owner.widgetHelper.setColorChangeListener(owner);
                owner.widgetHelper.setAlphaEnabled(false);
                owner.widgetHelper.setHexInputEnabled(false);
                owner.widgetHelper.setCanceledOnTouchOutside(false);
                owner.widgetHelper.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                owner.widgetHelper.show();
                break;
            case 6:
                // Enabled maps to 0 and disabled to 1. The value is saved and the widget is told
                // before either branch below runs.
                int environment = owner.enabled ? 0 : 1;
                owner.widgetStore.getPicker().setPhotoClick(owner.widgetId, environment);
                PhotoFrameWidgetProvider.sendWidgetAction(owner.host, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", owner.widgetId);
                // Only a value of 1 opens ChooseIntentDialog, whose result returns with code 99. A
                // value of 0 just closes the dialog after 300 ms.
                if (environment == 1)
                {
                    Bundle notifyBundle = new Bundle();
                    notifyBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                    Intent notifyIntent = new Intent();
                    notifyIntent.setClass(owner.getApplicationContext(), ChooseIntentDialog.class);
                    notifyIntent.putExtras(notifyBundle);
                    owner.startActivityForResult(notifyIntent, 99);
                }
                else
                {
                    Timer timer = new Timer();
                    timer.schedule(new DelayedFinishTask(this), 300);
                }
                break;

            case 7:
                ComponentName comp15 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.ChooseAlphaDialog");
                Intent intent15 = new Intent();
                intent15.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent15.setComponent(comp15);
                owner.startActivityForResult(intent15, 15);
                break;

            case 8:
                ComponentName comp18 = new ComponentName("com.alvotra.photowidget", "com.alvotra.photowidget.dialog.BatteryOptimizeDialog");
                Intent intent18 = new Intent();
                intent18.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, owner.widgetId);
                intent18.setComponent(comp18);
                // Uses plain startActivity, so no result comes back to the owner for this item.
                owner.startActivity(intent18);
                break;
        }
    }

    OptionMenuClickListener(OptionDialog company){
        this.owner = company;
    }
}
