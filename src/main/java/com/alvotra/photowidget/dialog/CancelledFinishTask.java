/*
 * Timer task that finishes the option dialog 300 ms after the menu's negative button is pressed.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class CancelledFinishTask extends TimerTask
{
    final OptionMenuClickListener owner;
    @Override
    public void run()
    {
        owner.owner.finish();
    }

    CancelledFinishTask(OptionMenuClickListener owner){
        this.owner = owner;
    }
}
