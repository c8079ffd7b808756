/*
 * Restores the style choice when the grid gains focus. It clears the flags and reads the stored
 * animation index into selectedPosition, then selects and checks that cell. A negative index means
 * nothing is stored, so cell 0 is selected and checked and 0 is written back. Both branches end
 * with a single rebind, and no scroll is posted.
 */
package com.alvotra.photowidget.tab;

import com.alvotra.photowidget.widgets.PhotoFrameWidgetProvider;

final class StyleSelectRunnable implements Runnable {
    final StyleFocusListener listener;

    StyleSelectRunnable(StyleFocusListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.clearChecked();
        listener.activity.selectedPosition = PhotoFrameWidgetProvider.initDataUtils(listener.activity.getApplicationContext()).getPicker().getAnimation(listener.activity.appWidgetId);
        listener.activity.gridView.requestFocusFromTouch();
        if (listener.activity.selectedPosition >= 0) {

            listener.activity.gridView.setSelection(listener.activity.selectedPosition);

            // The stored index has to be below checked.length, which is eighteen, or this write
            // throws.
            listener.activity.checked[listener.activity.selectedPosition] = true;


        } else {
            // No stored style yet: select and store the first one
            listener.activity.gridView.setSelection(0);
            listener.activity.checked[0] = true;
            PhotoFrameWidgetProvider.initDataUtils(listener.activity.getApplicationContext()).getPicker().setAnimation(listener.activity.appWidgetId, 0);
        }
        listener.activity.adapter.notifyDataSetChanged();
    }
}
