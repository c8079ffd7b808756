/*
 * When the grid gains focus, queues a StyleSelectRunnable at the front of the handler's queue so
 * the stored style is restored first. Losing focus does nothing.
 */
package com.alvotra.photowidget.tab;

import android.os.Handler;
import android.view.View;

class StyleFocusListener implements View.OnFocusChangeListener {
    final StyleTabActivity activity;
    final Handler handler;

    StyleFocusListener(StyleTabActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            handler.postAtFrontOfQueue(new StyleSelectRunnable(this));
        }
    }
}
