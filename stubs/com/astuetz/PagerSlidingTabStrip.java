// Stand-in for the tab strip library (served only against the old support library's ViewPager,
// not the androidx one that the app uses): a row of the pager's page titles under a coloured
// indicator; a tap on a title shows its page.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends LinearLayout {
    private final Paint paint = new Paint();
    private ViewPager pager;
    private int indicatorColor = Color.DKGRAY;
    private int underlineColor = Color.LTGRAY;
    private int dividerColor = Color.LTGRAY;
    private int textColor = Color.BLACK;
    private float textSize = 14f;
    private int current;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setIndicatorColor(int color) {
        indicatorColor = color;
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        dividerColor = color;
        invalidate();
    }

    public void setTextSize(int px) {
        textSize = px;
        refreshTabs();
    }

    public void setTextColor(int color) {
        textColor = color;
        refreshTabs();
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        removeAllViews();
        // Unlike the library, which throws IllegalStateException when the pager has no adapter,
        // this stub hits a NullPointerException on the null adapter.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refreshTabs();
        // The library replaces the pager's listener and slides the indicator with the scroll
        // offset; this stub adds a listener and moves the indicator only once a page is selected.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
        current = pager.getCurrentItem();
    }

    private void refreshTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        canvas.drawRect(0, height - 2, getWidth(), height, paint);
        paint.setColor(dividerColor);
        for (int i = 1; i < getChildCount(); i++) {
            float x = getChildAt(i).getLeft();
            canvas.drawRect(x, height / 4f, x + 1, height * 3 / 4f, paint);
        }
        if (current < getChildCount()) {
            paint.setColor(indicatorColor);
            canvas.drawRect(getChildAt(current).getLeft(), height - 6, getChildAt(current).getRight(), height, paint);
        }
    }
}
