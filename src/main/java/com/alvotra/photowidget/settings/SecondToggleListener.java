/*
 * Handles the English-weekday switch: it keeps the flag on the time fragment, stores it as 1 or 0
 * for the fragment's widget id, and redraws the preview with the current font index.
 */
package com.alvotra.photowidget.settings;

import android.widget.CompoundButton;

class SecondToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TimeSetupTask setupTask;

    SecondToggleListener(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setupTask.timeFragment.englishWeekday = isChecked;
        setupTask.timeFragment.settingsStore.getPreferences().setEnglishWeekday(setupTask.timeFragment.widgetId,
                setupTask.timeFragment.englishWeekday ? 1 : 0);
        // Needs an attached fragment, because getActivity() returns null after the fragment is
        // detached.
        setupTask.timeFragment.updatePreview(setupTask.timeFragment.getActivity().getApplicationContext(),
                setupTask.timeFragment.fontIndex);
    }

}
