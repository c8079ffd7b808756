/*
 * Supplies the two-page pager with titles and fragments, where page 0 is the interval page and
 * page 1 the frame page. The fragments are not created here but read from static fields of the
 * activity, so those fields must be set before the pager asks for items.
 */
package com.alvotra.photowidget.multishow;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.alvotra.photowidget.R;

public class TitlePagerAdapter extends FragmentPagerAdapter {
    final MultiPhotoFragmentActivity activity;
    private final String[] titles;

    public TitlePagerAdapter(MultiPhotoFragmentActivity multiFragmentActivity, FragmentManager fragmentManager) {
        super(fragmentManager);
        activity = multiFragmentActivity;
        titles = new String[]{multiFragmentActivity.getString(R.string.fragment_interval), multiFragmentActivity.getString(R.string.fragment_frame)};
    }

    public int getCount() {
        // The page count follows the titles array, so adding a title without a matching getItem
        // branch makes every extra page return widgetSettings.
        return titles.length;
    }

    public Fragment getItem(int index) {
        if (index == 0){
            return MultiPhotoFragmentActivity.photoSettings;
        }else{
            return MultiPhotoFragmentActivity.widgetSettings;
        }

    }

    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
}
