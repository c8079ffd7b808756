/*
 * Timer task whose run() finishes the OptionDialog it holds, on the Timer's own thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask3 extends TimerTask {

        final OptionDialog dialog;

        OptionDialogFinishTask3(OptionDialog dialogin) {
            dialog = dialogin;
        }

        @Override
        public void run() {
            dialog.finish();
        }

    }
