/*
 * Timer task that finishes the option dialog 300 ms after its negative button is pressed.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class NegativeButtonFinishTask extends TimerTask
{
    final NegativeButtonClickListener owner;
    @Override
    public void run()
    {
        owner.owner.finish();
    }

    NegativeButtonFinishTask(NegativeButtonClickListener owner){
        this.owner = owner;
    }
}
