/*
 * Keeps AboutActivity's indicator dots in step with its ViewPager: each page selection paints the
 * dot at that position white and every other dot black, while the other two callbacks do nothing.
 */
package com.alvotra.photowidget.settings;

import androidx.viewpager.widget.ViewPager;

import com.alvotra.photowidget.R;

class AboutPageChangeListener implements ViewPager.OnPageChangeListener {

    final AboutActivity activity;

    AboutPageChangeListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // change current page selected dot to white and unselected ones to black
        for (int i = 0; i < activity.dots.length; i++) {
            // Position must index into dots, so dots needs one entry per pager page; with 4 dots
            // and page 2 selected, dot 2 ends white and dots 0, 1 and 3 end black.
            activity.dots[(int) position].setBackgroundResource(R.drawable.guide_dot_white);
            if ((int) position != i) {
                activity.dots[i].setBackgroundResource(R.drawable.guide_dot_black);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // empty method body
    }

}
