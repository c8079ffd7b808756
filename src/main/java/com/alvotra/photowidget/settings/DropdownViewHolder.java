/*
 * Holds the image and text views of one dropdown row, filled in by
 * AnimationDropdownAdapter.getView, plus a link to that adapter.
 */
package com.alvotra.photowidget.settings;

import android.widget.ImageView;
import android.widget.TextView;

class DropdownViewHolder {

    ImageView imageView;

    TextView textView;

    final AnimationDropdownAdapter adapter;

    DropdownViewHolder(AnimationDropdownAdapter adapter) {
        this.adapter = adapter;
    }

}
