/*
 * Feeds PhotoFragmentActivity's settings pager from static fragments held on that activity. Pages
 * run effect, interval, time, frame, setting; when hideFrameTab is set the frame page is left out
 * and the setting page moves up to position 3, with titles taken from the four-entry array. The
 * page count is the size of PhotoFragmentActivity.fragments, so that list has to match the layout
 * that hideFrameTab selects.
 */
package com.alvotra.photowidget.settings;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.alvotra.photowidget.R;

public class SettingsPagerAdapter extends FragmentStatePagerAdapter {

    final PhotoFragmentActivity activity;

    private final String[] titles;

    private final String[] shortTitles;

    public SettingsPagerAdapter(PhotoFragmentActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
        // Titles are read once here, so both arrays must keep the same order as the branches in
        // getItem.
        titles = new String[]{activity.getString(R.string.fragment_effect), activity.getString(R.string.fragment_interval), activity.getString(R.string.fragment_time), activity.getString(R.string.fragment_frame), activity.getString(R.string.fragment_setting)};
        shortTitles = new String[]{activity.getString(R.string.fragment_effect), activity.getString(R.string.fragment_interval), activity.getString(R.string.fragment_time), activity.getString(R.string.fragment_setting)};
    }

    @Override
    public int getCount() {
        // The count comes from the fragments list, not from either title array.
        return PhotoFragmentActivity.fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        if (!PhotoFragmentActivity.hideFrameTab) {
            // Position 4 and above fall through to settingFragment, as does position 3 and above
            // when the frame tab is hidden.
            if (position == 0) {
                return PhotoFragmentActivity.effectFragment;
            } else if (position == 1) {
                return PhotoFragmentActivity.intervalFragment;
            } else if (position == 2) {
                return PhotoFragmentActivity.timeFragment;
            } else if (position == 3) {
                return PhotoFragmentActivity.frameFragment;
            } else {
                return PhotoFragmentActivity.settingFragment;
            }
        } else {
            if (position == 0) {
                return PhotoFragmentActivity.effectFragment;
            } else if (position == 1) {
                return PhotoFragmentActivity.intervalFragment;
            } else if (position == 2) {
                return PhotoFragmentActivity.timeFragment;
            } else {
                return PhotoFragmentActivity.settingFragment;
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (!PhotoFragmentActivity.hideFrameTab) {
            // A position past the end of the array gets an empty title rather than an exception.
            return position < titles.length ? titles[position] : "";
        } else {
            return position < shortTitles.length ? shortTitles[position] : "";
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

}
