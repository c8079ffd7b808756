/*
 * Holds one grid cell's thumbnail and root views, plus the position bound most recently, so a
 * click can find its item.
 */
package com.alvotra.photowidget.tab;

import android.view.ViewGroup;
import android.widget.ImageView;

class FrameViewHolder {
    final FrameAdapter owner;

    ImageView thumbnail;
    int position;
    ViewGroup itemRoot;

    FrameViewHolder(FrameAdapter owner) {
        this.owner = owner;
    }
}
