/*
 * Timer task that finishes the OptionDialog 300 ms after the frame-shadow setting is flipped and
 * broadcast.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class DelayedFinishAfterEnvironmentTask extends TimerTask {

    final OptionDialogClickListener owner;

    DelayedFinishAfterEnvironmentTask(OptionDialogClickListener ownerin) {
        owner = ownerin;
    }

    @Override
    public void run() {
        owner.dialog.finish();
    }

}
