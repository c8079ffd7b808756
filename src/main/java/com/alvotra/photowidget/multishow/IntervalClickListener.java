/*
 * Each instance is bound to one index into the two parallel tables, so button i stores SECONDS[i]
 * and shows ICONS[i]. A click stores the interval in milliseconds and updates the shared toggle
 * icon on MultiShowConfigure. The closing animations play only when the button row is open.
 */
package com.alvotra.photowidget.multishow;

import android.view.View;
import android.widget.ImageView;

import com.alvotra.photowidget.R;
import com.alvotra.photowidget.settings.ButtonAnimations;

/**
 * One interval button of the setup screen: stores 5, 10, 20, 30 or 60 s for the widget, shows it
 * on the interval button and folds the buttons back.
 */
class IntervalClickListener implements View.OnClickListener {
    private static final int[] SECONDS = {5, 10, 20, 30, 60};
    private static final int[] ICONS = {R.drawable.five_big, R.drawable.ten_big,
            R.drawable.twenty_big, R.drawable.thirty_big, R.drawable.sixty_big};

    final MultiShowConfigure configure;
    final int index;
    final ImageView button;

    IntervalClickListener(MultiShowConfigure configure, int index, ImageView button) {
        this.configure = configure;
        this.index = index;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // Index 3 stores 30 * 1000 = 30000 ms; an index outside 0..4 throws
        // ArrayIndexOutOfBoundsException.
        configure.widgetStore.getPicker().setInterval(configure.appWidgetId, SECONDS[index] * 1000);
        configure.showHideIcon.setImageResource(ICONS[index]);
        // When the row is closed, only the stored interval and the icon change.
        if (ToggleAnimationListener.isOpen(configure)) {
            configure.showHideIcon.startAnimation(ButtonAnimations.createRotation(-360, 0, 500));
            button.startAnimation(ButtonAnimations.createZoomFade(500));
            ButtonAnimations.slideButtonsOut(configure.buttonsWrapper, 550);
        }
    }
}
