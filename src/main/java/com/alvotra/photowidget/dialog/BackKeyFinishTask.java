/*
 * Timer task that finishes the option dialog, reached through the Back key listener that scheduled
 * it.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class BackKeyFinishTask extends TimerTask
{
    final BackKeyListener owner;
    @Override
    public void run()
    {
        owner.owner.finish();
    }

    BackKeyFinishTask(BackKeyListener owner){
        this.owner = owner;
    }
}
