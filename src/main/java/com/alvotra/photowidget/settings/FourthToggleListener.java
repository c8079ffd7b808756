/*
 * Handles the 24-hour switch: it keeps the flag on the time fragment, stores it as 1 or 0 for the
 * fragment's widget id, then redraws the preview with the current font index.
 */
package com.alvotra.photowidget.settings;

import android.widget.CompoundButton;

class FourthToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TimeSetupTask setupTask;

    FourthToggleListener(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setupTask.timeFragment.use24Hour = isChecked;
        setupTask.timeFragment.settingsStore.getPreferences().setUse24Hour(setupTask.timeFragment.widgetId,
                setupTask.timeFragment.use24Hour ? 1 : 0);
        // Goes through getActivity(), which returns null once the fragment is detached, so this
        // needs an attached fragment.
        setupTask.timeFragment.updatePreview(setupTask.timeFragment.getActivity().getApplicationContext(),
                setupTask.timeFragment.fontIndex);
    }

}
