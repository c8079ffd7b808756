package com.alvotra.photowidget.stateprogressbar.listeners;

import com.alvotra.photowidget.stateprogressbar.StateProgressBar;
import com.alvotra.photowidget.stateprogressbar.components.StateItem;

/**
 * On click listener that will listen to StateItems of the StateProgressBar.
 * */
public interface OnStateItemClickListener {

    /**
     * Called when a StateItem has been clicked.
     *
     * @param stateProgressBar The StateProgressBar where the click has occurred.
     * @param stateItem The StateItem that has been clicked.
     * @param stateNumber The number of StateItem that has been clicked.
     * @param fromUser The click was made by the user.
     *
     * */
    void onStateItemClick(StateProgressBar stateProgressBar, StateItem stateItem,
                          int stateNumber, boolean fromUser);
}
