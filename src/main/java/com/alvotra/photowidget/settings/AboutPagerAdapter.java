/*
 * Feeds the activity's pre-inflated pageViews to the pager. Each position adds and returns the
 * same cached view, and removing a page only detaches that view. Position 5, the last of the six
 * pages, also gets a click listener. Views are matched to items by identity, and the adapter saves
 * and restores no state.
 */
package com.alvotra.photowidget.settings;

import android.os.Parcelable;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

class AboutPagerAdapter extends PagerAdapter {

    final AboutActivity activity;

    AboutPagerAdapter(AboutActivity aboutActivity) {
        super();
        activity = aboutActivity;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(activity.pageViews.get(position));
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        return activity.pageViews.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // The last page reacts to clicks
        if(position==5){
            View v = activity.pageViews.get(position);
            v.setOnClickListener(new LastPageClickListener(this));
            ((ViewPager) container).addView(v);
            activity.pager.setViewForPosition(v, position);
            return v;
        }
        else{
            ((ViewPager) container).addView(activity.pageViews.get(position));
            activity.pager.setViewForPosition(activity.pageViews.get(position), position);
            return activity.pageViews.get(position);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // item key.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
