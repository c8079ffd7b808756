/*
 * Option dialog click handler that reacts only to the negative button, closing the activity after
 * 300 ms through a Timer task.
 */
package com.alvotra.photowidget.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

import java.util.Timer;

class NegativeButtonClickListener implements DialogInterface.OnClickListener
{
    final OptionDialog owner;
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // List items and other buttons match no case and do nothing.
        switch (which)
        {
            case Dialog.BUTTON_NEGATIVE:
                Timer timer = new Timer();
                timer.schedule(new NegativeButtonFinishTask(this), 300);
                break;
        }
    }

    NegativeButtonClickListener(OptionDialog owner){
        this.owner = owner;
    }
}
