/*
 * Back key handler for the effect dialog. When Back is released, it closes the activity with
 * RESULT_CANCELED, so the caller gets no effect.
 */
package com.alvotra.photowidget.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

class EffectBackKeyListener implements DialogInterface.OnKeyListener
{
    final ChooseEffectDialog owner;
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    owner.setResult(Activity.RESULT_CANCELED);
                    owner.finish();
                    break;
            }
        }
        // Every key event is consumed, including presses and other keys.
        return true;
    }

    EffectBackKeyListener(ChooseEffectDialog owner){
        this.owner = owner;
    }
}
