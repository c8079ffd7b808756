/*
 * Timer task whose run() closes the OptionDialog it was built with, on the Timer's thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask4 extends TimerTask {

        final OptionDialog dialog;

        OptionDialogFinishTask4(OptionDialog dialogin) {
            dialog = dialogin;
        }

        @Override
        public void run() {
            dialog.finish();
        }

    }
