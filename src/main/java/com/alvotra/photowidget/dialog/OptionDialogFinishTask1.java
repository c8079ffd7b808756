/*
 * Timer task whose run() finishes the OptionDialog it was built with, on the Timer's background
 * thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask1 extends TimerTask {

        final OptionDialog dialog;

        OptionDialogFinishTask1(OptionDialog dialogin) {
            dialog = dialogin;
        }

        @Override
        public void run() {
            dialog.finish();
        }

    }
