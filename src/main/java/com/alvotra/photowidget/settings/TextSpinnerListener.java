/*
 * Mirrors a spinner choice into PhotoFrameSettings: the text switcher shows the chosen label and
 * displayMode takes its position, so items must line up with the spinner's entries.
 */
package com.alvotra.photowidget.settings;

import android.view.View;
import android.widget.AdapterView;

class TextSpinnerListener implements AdapterView.OnItemSelectedListener {

    final PhotoFrameSettings settings;

    final String[] items;

    TextSpinnerListener(PhotoFrameSettings settings, String[] items) {
        this.settings = settings;
        this.items = items;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position indexes items directly; position 2 shows items[2] and sets displayMode to 2.
        settings.textSwitcher.setText(items[position]);
        settings.displayMode = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // empty method body
    }

}
