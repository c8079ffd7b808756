/*
 * When the grid gains focus, queues a FrameSelectRunnable at the front of the handler's queue so
 * the stored frame is restored first. Losing focus does nothing.
 */
package com.alvotra.photowidget.tab;

import android.os.Handler;
import android.view.View;

class FrameFocusListener implements View.OnFocusChangeListener {
    final FrameTabActivity activity;
    final Handler handler;

    FrameFocusListener(FrameTabActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handler.postAtFrontOfQueue(new FrameSelectRunnable(this));
        }
    }
}
