package com.alvotra.photowidget.multishow;

import android.view.View;

import com.alvotra.photowidget.settings.ButtonAnimations;

/**
 * The interval button of the setup screen: fans the interval buttons out, or folds them back.
 */
class ToggleAnimationListener implements View.OnClickListener {
    final MultiShowConfigure configure;

    ToggleAnimationListener(MultiShowConfigure configure) {
        this.configure = configure;
    }

    /** The buttons show only while fanned out; folding them back hides them. */
    static boolean isOpen(MultiShowConfigure configure) {
        return configure.buttonsWrapper.getChildAt(0).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onClick(View view) {
        if (!isOpen(configure)) {
            ButtonAnimations.slideButtonsIn(configure.buttonsWrapper, 500);
            configure.showHideIcon.startAnimation(ButtonAnimations.createRotation(0, -360, 500));
        } else {
            ButtonAnimations.slideButtonsOut(configure.buttonsWrapper, 550);
            configure.showHideIcon.startAnimation(ButtonAnimations.createRotation(-360, 0, 500));
        }
    }
}
