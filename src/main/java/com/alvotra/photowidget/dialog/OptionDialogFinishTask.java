/*
 * Timer task that finishes the option dialog activity when the timer fires, off the UI thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask extends TimerTask
{
    final OptionDialog owner;
    @Override
    public void run()
    {
        owner.finish();
    }

    OptionDialogFinishTask(OptionDialog owner) {this.owner = owner;}
}
