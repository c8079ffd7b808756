package com.alvotra.photowidget.picker;

/**
 * Notified when the loading state changes.
 */

public interface LoadingStateListener {

    /**
     * @param loading the new loading state.
     */
    void setLoading(boolean loading);

}
