/*
 * Handles keys on the alpha dialog. When Back is released, it sends the SET_ENVIRONMENT widget
 * action for the dialog's widget id, reports RESULT_CANCELED and finishes the activity.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

class AlphaBackKeyListener implements DialogInterface.OnKeyListener
{
    final ChooseAlphaDialog owner;
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    PhotoFrameWidgetProvider.sendWidgetAction(owner.context, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", owner.appWidgetId);
                    owner.setResult(Activity.RESULT_CANCELED);
                    owner.finish();
                    break;
            }
        }
        // Every key event is consumed, including presses and other keys, so the dialog's default
        // Back handling never runs.
        return true;
    }

    AlphaBackKeyListener(ChooseAlphaDialog owner){
        this.owner = owner;
    }
}
