/*
 * Toggles PhotoFrameSettings' composer menu: when closed it slides the buttons in and spins the
 * icon one way, when open it slides them out and spins it back, then it flips menuExpanded, which
 * DurationClickListener also reads and resets.
 */
package com.alvotra.photowidget.settings;

import android.view.View;

class RotateButtonListener implements View.OnClickListener {

    final PhotoFrameSettings settings;

    RotateButtonListener(PhotoFrameSettings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(View view) {
        if (!settings.menuExpanded) {
            // slide buttons in
            ButtonAnimations.slideButtonsIn(settings.composerButtons,500);
            // spin icon
            settings.showHideIcon.startAnimation(ButtonAnimations.createRotation(0,-360,500));
        } else {
            // slide rest of buttons out
            ButtonAnimations.slideButtonsOut(settings.composerButtons,550);
            // spin icon
            settings.showHideIcon.startAnimation(ButtonAnimations.createRotation(-360,0,500));
        }
        // toggle menuExpanded
        settings.menuExpanded = !settings.menuExpanded;
    }

}
