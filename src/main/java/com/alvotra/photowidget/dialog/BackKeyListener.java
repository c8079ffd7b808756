/*
 * Back key handler for the option dialog. When Back is released, it closes the activity after a
 * short delay instead of at once.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

import java.util.Timer;

class BackKeyListener implements DialogInterface.OnKeyListener
{
    final OptionDialog owner;
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (keyCode)
            {
                case KeyEvent.KEYCODE_BACK:
                    Timer timer = new Timer();
                    // The 300 ms delay runs on a new Timer thread, so finish() is called off the
                    // UI thread. Returning true below swallows every key.
                    timer.schedule(new BackKeyFinishTask(this), 300);
                    break;
            }
        }
        return true;
    }

    BackKeyListener(OptionDialog owner){
        this.owner = owner;
    }
}
