/*
 * Timer task that finishes its OptionDialog when its scheduled delay ends, on the Timer's thread.
 */
package com.alvotra.photowidget.dialog;

import java.util.TimerTask;

class OptionDialogFinishTask6 extends TimerTask {

        final OptionDialog dialog;

        OptionDialogFinishTask6(OptionDialog dialogin) {
            dialog = dialogin;
        }

        @Override
        public void run() {
            dialog.finish();
        }

    }
