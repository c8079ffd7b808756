/*
 * onPageScrolled takes the two pages on either side of the scroll, the one at position and the
 * next, looks both up in the map that setViewForPosition fills, and passes each to turn with how
 * far it is out of view. turn first resets every transform it uses, then applies the chosen
 * style's own, so switching styles leaves nothing behind.
 */
package com.alvotra.photowidget.settings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;

/**
 * A ViewPager whose pages turn with the chosen TransitionStyle while they are swiped. The
 * adapter registers each page with setViewForPosition; pages that are OutlineContainers show
 * their outline during a swipe and fade it out when it settles.
 */
public class JazzyViewPager extends ViewPager {
    /**
     * Keyed by adapter position. Entries are only added or replaced, never removed here.
     */
    private final HashMap<Integer, View> pages = new HashMap<Integer, View>();
    private TransitionStyle transitionStyle = TransitionStyle.Standard;
    /**
     * Worked out again on every scroll callback.
     */
    private SwipeState state = SwipeState.IDLE;

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionStyle(TransitionStyle style) {
        transitionStyle = style;
    }

    public void setViewForPosition(View view, int position) {
        pages.put(position, view);
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        // An offset of 0 means settled. Otherwise the direction depends on whether the left page
        // of the pair is the current item.
        state = offset == 0 ? SwipeState.IDLE
                : position == getCurrentItem() ? SwipeState.GOING_RIGHT : SwipeState.GOING_LEFT;
        View left = pages.get(position);
        View right = pages.get(position + 1);
        for (View page : new View[] {left, right}) {
            if (page instanceof OutlineContainer) {
                // Runs for both pages of the pair, and every settled callback calls start again.
                if (state == SwipeState.IDLE) {
                    ((OutlineContainer) page).start();
                } else {
                    ((OutlineContainer) page).setOutlineAlpha(1f);
                }
            }
        }
        if (left != null) {
            // The left page is out by offset, the right one by 1 - offset. At offset 0.25 the left
            // is a quarter out and the right three quarters out.
            turn(left, offset, true);
        }
        if (right != null) {
            turn(right, 1 - offset, false);
        }
        // The base class is called last, after the transforms are set.
        super.onPageScrolled(position, offset, offsetPixels);
    }

    /** Places a page that is the given fraction (0 to 1) of the way out of view. */
    private void turn(View page, float out, boolean leaving) {
        // sign reverses the rotations for the entering page, so the two pages turn toward each
        // other. The pivot sits on the edge the two pages share.
        float sign = leaving ? 1 : -1;
        int width = page.getWidth();
        page.setPivotX(leaving ? width : 0);
        page.setPivotY(page.getHeight() / 2f);
        page.setRotationY(0);
        page.setRotationX(0);
        page.setRotation(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setAlpha(1);
        page.setTranslationX(0);
        switch (transitionStyle) {
            case Tablet:
                // At out 0.5 the leaving page turns -15 degrees and the entering page +15.
                page.setRotationY(-30 * out * sign);
                break;
            case CubeIn:
                page.setRotationY(90 * out * sign);
                break;
            case CubeOut:
                page.setRotationY(-90 * out * sign);
                break;
            case FlipHorizontal:
                page.setPivotX(width / 2f);
                page.setRotationY(180 * out * sign);
                // Each page hides once it passes 90 degrees, that is beyond half way, so its back
                // never shows.
                page.setAlpha(out < 0.5f ? 1 : 0);
                break;
            case FlipVertical:
                page.setPivotX(width / 2f);
                page.setRotationX(180 * out * sign);
                page.setAlpha(out < 0.5f ? 1 : 0);
                break;
            case Stack:
                // Only the entering page moves. Shifting it left by its scrolled share cancels the
                // scroll, so it stays in place under the leaving page.
                if (!leaving) {
                    page.setTranslationX(-width * (1 - out));
                }
                break;
            case ZoomIn:
            case ZoomOut:
                // ZoomIn shrinks toward half size and ZoomOut grows toward one and a half; out 0.5
                // gives 0.75 or 1.25.
                float scale = transitionStyle == TransitionStyle.ZoomIn ? 1 - out / 2 : 1 + out / 2;
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            case RotateUp:
            case RotateDown:
                page.setPivotX(width / 2f);
                // The pivot is at the top or bottom centre, and the rotation reaches 15 degrees
                // when the page is fully out.
                page.setPivotY(transitionStyle == TransitionStyle.RotateUp ? 0 : page.getHeight());
                page.setRotation(15 * out * sign);
                break;
            case Accordion:
                // Squeezes the page horizontally toward its pivot edge, down to zero width when
                // fully out.
                page.setScaleX(1 - out);
                break;
            default:
                break;
        }
    }
}
