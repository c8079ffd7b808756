/*
 * Click handler for the effect list. The chosen index is passed to a task that returns it as the
 * result 300 ms later, on a Timer thread.
 */
package com.alvotra.photowidget.dialog;

import android.content.DialogInterface;

import java.util.Timer;

class EffectClickListener implements DialogInterface.OnClickListener
{
    final ChooseEffectDialog owner;
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Timer timer = new Timer();
        timer.schedule(new EffectResultTask(this, which), 300);
    }

    EffectClickListener(ChooseEffectDialog owner){
        this.owner = owner;
    }
}
