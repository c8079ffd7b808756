/*
 * Timer task that finishes the choose-action dialog from the timer's thread when it fires.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class ChooseActionFinishTask extends TimerTask
{
    final ChooseActionDialog owner;
    @Override
    public void run()
    {
        owner.finish();
    }

    ChooseActionFinishTask(ChooseActionDialog owner){
        this.owner = owner;
    }
}
