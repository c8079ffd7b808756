/*
 * Timer task that finishes the OptionDialog passed in when it was created.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask2 extends TimerTask {

    final OptionDialog dialog;

    OptionDialogFinishTask2(OptionDialog dialogin) {
        dialog = dialogin;
    }

    @Override
    public void run() {
        dialog.finish();
    }

}
