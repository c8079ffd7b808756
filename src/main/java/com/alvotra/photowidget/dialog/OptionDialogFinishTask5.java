/*
 * Timer task whose run() finishes its OptionDialog, on the Timer's background thread, when
 * scheduled.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask5 extends TimerTask {

        final OptionDialog dialog;

        OptionDialogFinishTask5(OptionDialog dialogin) {
            dialog = dialogin;
        }

        @Override
        public void run() {
            dialog.finish();
        }

    }
