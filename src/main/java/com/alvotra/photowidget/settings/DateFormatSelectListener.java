/*
 * Applies a date-format spinner choice: records it on the time fragment, redraws the preview with
 * the current font, then stores it for the widget.
 */
package com.alvotra.photowidget.settings;

import android.view.View;
import android.widget.AdapterView;

class DateFormatSelectListener implements AdapterView.OnItemSelectedListener {
    final TimeSetupTask setupTask;

    DateFormatSelectListener(TimeSetupTask task) {
        this.setupTask = task;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int pos, long id) {
        // Set before the redraw because updatePreview builds its date text from dateFormatIndex;
        // positions 0 to 2 match the spinner items built in TimeSetupTask.
        setupTask.timeFragment.dateFormatIndex = pos;
        setupTask.timeFragment.updatePreview(setupTask.timeFragment.getActivity().getApplicationContext(), setupTask.timeFragment.fontIndex);
        setupTask.timeFragment.settingsStore.getPicker().setDateFormat(setupTask.timeFragment.widgetId, setupTask.timeFragment.dateFormatIndex);
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
