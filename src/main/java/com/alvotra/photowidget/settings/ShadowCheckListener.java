/*
 * Passes the shadow switch state straight to PhotoFragmentActivity's static setter; the fragment's
 * own shadowChecked field is not updated here.
 */
package com.alvotra.photowidget.settings;

import android.widget.CompoundButton;

class ShadowCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShadowSettingFragment settingsFragment;

    ShadowCheckListener(ShadowSettingFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        PhotoFragmentActivity.setShadowChecked(isChecked);
    }
}
