/*
 * Handles the bar switch: it keeps showBar on the time fragment, stores it as 1 or 0 for the
 * fragment's widget id, and redraws the preview with the current font index.
 */
package com.alvotra.photowidget.settings;

import android.widget.CompoundButton;

class ThirdToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TimeSetupTask setupTask;

    ThirdToggleListener(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setupTask.timeFragment.showBar = isChecked;
        setupTask.timeFragment.settingsStore.getPreferences().setShowBar(setupTask.timeFragment.widgetId,
                setupTask.timeFragment.showBar ? 1 : 0);
        // Needs an attached fragment, because getActivity() returns null after the fragment is
        // detached.
        setupTask.timeFragment.updatePreview(setupTask.timeFragment.getActivity().getApplicationContext(),
                setupTask.timeFragment.fontIndex);
    }

}
