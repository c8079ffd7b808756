/*
 * Maps the five steps of a step progress bar to fixed background alpha levels for one widget.
 * Tapping a step highlights it and saves its alpha through the widget store's picker at once.
 */
package com.alvotra.photowidget.dialog;

import com.alvotra.photowidget.stateprogressbar.Step;
import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.stateprogressbar.builder.StepOptions;
import com.alvotra.photowidget.stateprogressbar.listener.StepListener;

class AlphaStateChangeListener implements StepListener
{
    final ChooseAlphaDialog owner;
    @Override
    public void onStepChanged(final StateProgressBar stateProgressBar, final StepOptions stepOptions, final int stepPosition, final boolean isReverse)
    {
        // Positions count from 1, so steps 1 to 5 give alpha 0, 70, 130, 200 and 255, running from
        // none to the top of the 0-255 range. Any other position matches no case and leaves both
        // the bar and the stored value unchanged.
        switch (stepPosition)
        {
            case 1:
                stateProgressBar.setCurrentStep(Step.ONE);
                owner.widgetStore.getPicker().setBackgroundAlpha(owner.appWidgetId, 0);
                break;
            case 2:
                stateProgressBar.setCurrentStep(Step.TWO);
                owner.widgetStore.getPicker().setBackgroundAlpha(owner.appWidgetId, 70);
                break;
            case 3:
                stateProgressBar.setCurrentStep(Step.THREE);
                // 130 is the same value the checkbox listener stores when dimming is switched on.
                owner.widgetStore.getPicker().setBackgroundAlpha(owner.appWidgetId, 130);
                break;
            case 4:
                stateProgressBar.setCurrentStep(Step.FOUR);
                owner.widgetStore.getPicker().setBackgroundAlpha(owner.appWidgetId, 200);
                break;
            case 5:
                stateProgressBar.setCurrentStep(Step.FIVE);
                owner.widgetStore.getPicker().setBackgroundAlpha(owner.appWidgetId, 255);
                break;
        }
    }

    AlphaStateChangeListener(ChooseAlphaDialog owner){
        this.owner = owner;
    }
}
