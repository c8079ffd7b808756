package com.alvotra.photowidget.stateprogressbar.listener;

import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.stateprogressbar.builder.StepOptions;

/**
 * Listener for step changes of a {@link StateProgressBar}.
 */
public interface StepListener {

    /**
     * Callback method invoked when a step has changed.
     *
     * @param progressBar The StateProgressBar
     * @param step        The step
     * @param position    The position
     * @param completed   The completion flag
     */
    void onStepChanged(StateProgressBar progressBar, StepOptions step, int position, boolean completed);
}
