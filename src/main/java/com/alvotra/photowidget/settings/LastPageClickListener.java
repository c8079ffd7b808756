package com.alvotra.photowidget.settings;

import android.view.View;

/**
 * A tap on the guide's last page closes the guide.
 */
class LastPageClickListener implements View.OnClickListener {
    final AboutPagerAdapter adapter;

    LastPageClickListener(AboutPagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.activity.finish();
    }
}
