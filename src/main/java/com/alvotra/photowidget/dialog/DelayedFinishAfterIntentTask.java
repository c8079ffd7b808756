/*
 * Timer task that finishes the OptionDialog after the photo-click option is turned off and
 * broadcast.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class DelayedFinishAfterIntentTask extends TimerTask {

    final OptionDialogClickListener owner;

    DelayedFinishAfterIntentTask(OptionDialogClickListener ownerin) {
        owner = ownerin;
    }

    @Override
    public void run() {
        owner.dialog.finish();
    }

}
