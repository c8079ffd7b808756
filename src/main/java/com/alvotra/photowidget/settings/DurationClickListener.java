/*
 * Handles a tap on one of the interval buttons in PhotoFrameSettings' composer menu. The index
 * given at construction picks both the slide interval stored for the current widget and the image
 * shown on the menu's toggle icon. If the menu is open, the tap then plays the closing animations
 * and marks the menu closed, using the same menuExpanded flag that RotateButtonListener toggles.
 */
package com.alvotra.photowidget.settings;

import android.view.View;
import android.widget.ImageView;

import com.alvotra.photowidget.R;

class DurationClickListener implements View.OnClickListener {

    final PhotoFrameSettings settings;

    /**
     * Position of this button among composerButtons' children, 0 to 4; any other value stores
     * nothing but still runs the closing animation.
     */
    final int index;

    final ImageView imageView;

    DurationClickListener(PhotoFrameSettings settings, int index, ImageView imageView) {
        this.settings = settings;
        this.index = index;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // Intervals are in milliseconds; index 2 stores 20 * 1000 = 20000 for
        // settings.appWidgetId.
        if (index == 0) {
            settings.widgetManager.getPicker().setInterval(settings.appWidgetId, 5 * 1000);
            settings.showHideIcon.setImageResource(R.drawable.five_big);
        } else if (index == 1) {
            settings.widgetManager.getPicker().setInterval(settings.appWidgetId, 10 * 1000);
            settings.showHideIcon.setImageResource(R.drawable.ten_big);
        } else if (index == 2) {
            settings.widgetManager.getPicker().setInterval(settings.appWidgetId, 20 * 1000);
            settings.showHideIcon.setImageResource(R.drawable.twenty_big);
        } else if (index == 3) {
            settings.widgetManager.getPicker().setInterval(settings.appWidgetId, 30 * 1000);
            settings.showHideIcon.setImageResource(R.drawable.thirty_big);
        } else if (index == 4) {
            settings.widgetManager.getPicker().setInterval(settings.appWidgetId, 60 * 1000);
            settings.showHideIcon.setImageResource(R.drawable.sixty_big);
        }
        if (settings.menuExpanded) {
            settings.showHideIcon.startAnimation(ButtonAnimations.createRotation(-360, 0, 500));
            imageView.startAnimation(ButtonAnimations.createZoomFade(500));
            // The tapped button zooms and fades while every other child shrinks, so the whole menu
            // collapses together.
            for (int i = 0; i < settings.composerButtons.getChildCount(); i++) {
                if (i != index) {
                    ((ImageView) settings.composerButtons.getChildAt(i)).startAnimation(ButtonAnimations.createShrink(300));
                }
            }
            settings.menuExpanded = !settings.menuExpanded;
        }
    }

}
