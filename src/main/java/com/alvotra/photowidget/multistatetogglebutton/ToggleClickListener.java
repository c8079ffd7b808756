/*
 * Click handler tied to one button position: each click reports its fixed index through the owning
 * MultiStateToggleButton's dispatchStateChanged.
 */
package com.alvotra.photowidget.multistatetogglebutton;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final MultiStateToggleButton button;
    final int index;

    ToggleClickListener(MultiStateToggleButton button, int index){
        this.button = button;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.button.dispatchStateChanged(index);
    }
}
