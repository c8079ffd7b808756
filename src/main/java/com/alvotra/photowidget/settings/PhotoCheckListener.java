/*
 * Keeps the two photo option labels and the shared photo flag in step with a switch: the label for
 * the chosen side gets the emphasised style and the other gets the plain one.
 */
package com.alvotra.photowidget.settings;

import android.widget.CompoundButton;

class PhotoCheckListener implements CompoundButton.OnCheckedChangeListener {
    final ShadowSettingFragment settingsFragment;

    PhotoCheckListener(ShadowSettingFragment fragment) {
        this.settingsFragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked == true) {
            settingsFragment.applyCheckedStyle(settingsFragment.photoCheckText);
            settingsFragment.applyUncheckedStyle(settingsFragment.photoUncheckText);
        } else {
            settingsFragment.applyCheckedStyle(settingsFragment.photoUncheckText);
            settingsFragment.applyUncheckedStyle(settingsFragment.photoCheckText);
        }
        // The flag goes to both the fragment field and PhotoFragmentActivity, whose value
        // onActivityCreated reads back on the next setup.
        settingsFragment.photoChecked = isChecked;
        PhotoFragmentActivity.setPhotoChecked(isChecked);
    }
}
