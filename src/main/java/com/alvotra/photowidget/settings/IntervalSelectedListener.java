/*
 * Saves a spinner choice for the current widget: the selected position is stored as its animation
 * index through the widget manager's picker.
 */
package com.alvotra.photowidget.settings;

import android.view.View;
import android.widget.AdapterView;

class IntervalSelectedListener implements AdapterView.OnItemSelectedListener {

    final PhotoFrameSettings settings;

    IntervalSelectedListener(PhotoFrameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (position != 0) {
            boolean flag = settings.pendingAnimation;
        }
        // Every position is stored as is, including 0, so the spinner entries must follow the
        // picker's animation numbering.
        settings.widgetManager.getPicker().setAnimation(settings.appWidgetId, position);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // empty method body
    }

}
