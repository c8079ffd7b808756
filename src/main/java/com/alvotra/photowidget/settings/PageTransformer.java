package com.alvotra.photowidget.settings;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages shrink and fade a little as they slide out of the middle.
 */
public class PageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        page.setAlpha(1f - offset / 2);
        page.setScaleX(1f - offset / 10);
        page.setScaleY(1f - offset / 10);
    }
}
