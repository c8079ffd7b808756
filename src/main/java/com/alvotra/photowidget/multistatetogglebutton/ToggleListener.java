/*
 * Callback that receives the index passed to ToggleButton.dispatchStateChanged.
 */
package com.alvotra.photowidget.multistatetogglebutton;

public interface ToggleListener {
    public void onStateChanged(int selectedIndex);
}
