package com.alvotra.photowidget.multishow;

import android.view.View;
import android.widget.AdapterView;

/**
 * The frame under the gallery's centre: its name goes to the text switcher and it becomes the
 * frame that the setup stores.
 */
class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final MultiShowConfigure configure;
    final String[] names;

    SpinnerSelectListener(MultiShowConfigure configure, String[] names) {
        this.configure = configure;
        this.names = names;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        configure.textSwitcher.setText(names[position]);
        configure.selectedFrame = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
