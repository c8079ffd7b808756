/*
 * Handles the frame switch. It copies the new state into the time fragment, stores it for that
 * widget, and swaps the preview panel background between the overlay drawable and the no-frame
 * drawable.
 */
package com.alvotra.photowidget.settings;

import android.widget.CompoundButton;

import com.alvotra.photowidget.R;

class FirstToggleListener implements CompoundButton.OnCheckedChangeListener {

    final TimeSetupTask setupTask;

    FirstToggleListener(TimeSetupTask timeSetupTask) {
        super();
        setupTask = timeSetupTask;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        setupTask.timeFragment.showFrame = isChecked;
        // The preference is an int, so true is stored as 1 and false as 0 under the fragment's
        // widget id.
        setupTask.timeFragment.settingsStore.getPreferences().setShowFrame(setupTask.timeFragment.widgetId,
                setupTask.timeFragment.showFrame ? 1 : 0);

        if (setupTask.timeFragment.showFrame) {
            setupTask.timeFragment.panel.setBackgroundResource(R.drawable.overlay);
        }
        else {
            setupTask.timeFragment.panel.setBackgroundResource(R.drawable.no_frame);
        }
    }

}
