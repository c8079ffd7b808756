/*
 * Turns a tap on the five-step alpha bar into a stored alpha for the fragment's widget, the
 * inverse of the mapping ShadowSettingFragment uses on load.
 */
package com.alvotra.photowidget.settings;

import com.alvotra.photowidget.stateprogressbar.Step;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.stateprogressbar.builder.StepOptions;
import com.alvotra.photowidget.stateprogressbar.listener.StepListener;

class StateSelectListener implements StepListener {
    final ShadowSettingFragment settingsFragment;

    StateSelectListener(ShadowSettingFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public void onStepChanged(StateProgressBar stateProgressBar, StepOptions stepOptions, int index, boolean fromTouch) {
        // Steps are numbered 1 to 5 here, and each is set on the bar and saved as alpha 0, 70,
        // 130, 200 or 255. For example, step 3 stores 130. Any other index changes nothing.
        switch (index) {
            case 1:
                stateProgressBar.setCurrentState(Step.ONE);
                // Relies on settingsStore, which onActivityCreated assigns before this listener is
                // attached.
                settingsFragment.settingsStore.getPicker().setAlpha(settingsFragment.widgetId, 0);
                break;
            case 2:
                stateProgressBar.setCurrentState(Step.TWO);
                settingsFragment.settingsStore.getPicker().setAlpha(settingsFragment.widgetId, 70);
                break;
            case 3:
                stateProgressBar.setCurrentState(Step.THREE);
                settingsFragment.settingsStore.getPicker().setAlpha(settingsFragment.widgetId, 130);
                break;
            case 4:
                stateProgressBar.setCurrentState(Step.FOUR);
                settingsFragment.settingsStore.getPicker().setAlpha(settingsFragment.widgetId, 200);
                break;
            case 5:
                stateProgressBar.setCurrentState(Step.FIVE);
                settingsFragment.settingsStore.getPicker().setAlpha(settingsFragment.widgetId, 255);
                break;
            default:
                break;
        }

    }
}
