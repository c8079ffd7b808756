/*
 * Timer task that finishes the OptionDialog of its item-click listener when the negative button's
 * delay ends.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class CancelFinishTask extends TimerTask {

    final OptionDialogItemClickListener owner;

    CancelFinishTask(OptionDialogItemClickListener ownerin) {
        owner = ownerin;
    }

    @Override
    public void run() {
        owner.dialog.finish();
    }

}
