/*
 * Holds one grid cell's thumbnail and root views, plus the position bound most recently, so a
 * click can find its style.
 */
package com.alvotra.photowidget.tab;

import android.view.ViewGroup;
import android.widget.ImageView;

class StyleViewHolder {
    final StyleAdapter owner;

    ImageView thumbnail;
    int position;
    ViewGroup itemRoot;

    StyleViewHolder(StyleAdapter owner) {
        this.owner = owner;
    }
}
