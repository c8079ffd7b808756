/*
 * Timer task that finishes the OptionDialog 300 ms after the item listener enables photo-click
 * handling.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class ItemFinishTask extends TimerTask {

    final OptionDialogItemClickListener owner;

    ItemFinishTask(OptionDialogItemClickListener ownerin) {
        owner = ownerin;
    }

    @Override
    public void run() {
        owner.dialog.finish();
    }

}
