/*
 * Timer task whose run() finishes the OptionDialog given to its constructor, from the Timer's
 * thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask7 extends TimerTask {

        final OptionDialog dialog;

        OptionDialogFinishTask7(OptionDialog dialogin) {
            dialog = dialogin;
        }

        @Override
        public void run() {
            dialog.finish();
        }

    }
