/*
 * Timer task that finishes the OptionDialog 300 ms after its negative button is pressed, running
 * on the Timer's own thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class DelayedFinishOnCancelTask extends TimerTask {

    final OptionDialogClickListener owner;

    DelayedFinishOnCancelTask(OptionDialogClickListener ownerin) {
        owner = ownerin;
    }

    @Override
    public void run() {
        owner.dialog.finish();
    }

}
