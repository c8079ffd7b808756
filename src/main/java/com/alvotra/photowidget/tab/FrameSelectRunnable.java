/*
 * Restores the frame choice when the grid gains focus. It clears every flag, reads the widget's
 * stored background index into selectedPosition, marks that cell checked, rebinds the grid and
 * posts a scroll to the cell. A negative index means nothing is stored, so cell 0 is checked and 0
 * is written back, which lets later runs find a stored value.
 */
package com.alvotra.photowidget.tab;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

final class FrameSelectRunnable implements Runnable {
    final FrameFocusListener listener;

    FrameSelectRunnable(FrameFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.clearChecked();
        listener.activity.selectedPosition = PhotoFrameWidgetProvider.initDataUtils(listener.activity.getApplicationContext()).getPicker().getBackground(listener.activity.appWidgetId);
        listener.activity.lvMain.requestFocusFromTouch();
        if (listener.activity.selectedPosition >= 0) {

            // The stored index has to be below checked.length, which is eighteen, or this write
            // throws.
            listener.activity.checked[listener.activity.selectedPosition] = true;
            listener.activity.adapter.notifyDataSetChanged();
            listener.activity.lvMain.post(new FrameScrollToSelectedRunnable(this));

        } else {
            // No stored frame yet: select and store the first one
            listener.activity.checked[0] = true;
            PhotoFrameWidgetProvider.initDataUtils(listener.activity.getApplicationContext()).getPicker().setBackground(listener.activity.appWidgetId, 0);
            listener.activity.adapter.notifyDataSetChanged();
            listener.activity.lvMain.post(new FrameScrollToStartRunnable(this));

        }
    }
}
