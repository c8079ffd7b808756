/*
 * Runs controller commands on the controller's worker thread and turns them into widget provider
 * calls, after a nonzero arg1 overrides the widget index. Command 2 stops play and refreshes the
 * remote views. Command 4 stops play and schedules the environment service. Command 3 queries
 * photo data. Command 1 does the same query, waits a second, then schedules the service and
 * updates the widget.
 */
package com.alvotra.photowidget.multishow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class MultiShowHandler extends Handler {
    final MultiShowController controller;
    public MultiShowHandler(MultiShowController controller, Looper looper) {
        super(looper);
        this.controller = controller;
    }

    public void handleMessage(Message message) {
        int command = message.what;
        if (message.arg1 != 0) {
            controller.state.index = message.arg1;
        }
        if (command != -1 && controller.applyCommand(command)) {
            if (!controller.playing) {
                if (command != 4) {
                    MultiShowProvider.getInstance().updateRemoteViews(controller.context, null);
                } else {
                    MultiShowProvider.registerScheduleSetEnviromentService(controller.context, controller.state.index);
                }
            } else if (command == 1) {
                MultiShowProvider.getInstance().queryPhotoData(controller.context, controller.state.index);
                try {
                    // The sleep blocks only this worker thread, so any queued command waits the
                    // extra second too.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MultiShowProvider.registerScheduleSetEnviromentService(controller.context, controller.state.index);
                MultiShowProvider.updateWidgetServices(controller.context, new int[]{controller.state.index});
            } else {
                MultiShowProvider.getInstance().queryPhotoData(controller.context, controller.state.index);
            }
        }
    }
}
