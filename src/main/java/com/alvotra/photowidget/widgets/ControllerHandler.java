/*
 * Dispatches PhotoFrameController's queued commands on its background looper the same way the
 * commander's handler does. handleCommand checks the type and sets updateWidgets, then type 2
 * redraws through the provider, type 4 posts an environment update with no delay, and only type 3
 * refreshes a service.
 */
package com.alvotra.photowidget.widgets;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ControllerHandler extends Handler {
    final PhotoFrameController owner;

    public ControllerHandler(final PhotoFrameController controller, Looper looper) {
        super(looper);
        owner = controller;
    }

    @Override
    public void handleMessage(Message msg) {
        int messageType = msg.what;

        if (msg.arg1 != 0) {
            owner.state.index = msg.arg1;
        }

        if (messageType != -1) {
            if (owner.handleCommand(messageType)) {
                if (!owner.updateWidgets) {
                    if (messageType != 4) {
                        PhotoFrameWidgetProvider.updateRemoteViews(owner.context, (String) null);
                    } else {
                        PhotoFrameWidgetService.postDelayedUpdate(owner.context, owner.state.index, 0);
                    }
                } else {
                    // Type 3 refreshes state.index without checking whether its slideshow is on;
                    // type 1 passes handleCommand but triggers nothing here.
                    if (messageType == 3) {
                            PhotoFrameWidgetProvider.refreshWidgetServices(owner.context, new int[]{ owner.state.index});
                    }
                }
            }
        }
    }
}
