/*
 * Caches the highlight container and thumbnail of one recycled grid cell, so
 * FrameListAdapter.getView finds them without repeated view lookups.
 */
package com.alvotra.photowidget.multishow;

import android.view.ViewGroup;
import android.widget.ImageView;

class FrameViewHolder {
	FrameViewHolder(FrameListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    
    ViewGroup container;
    ImageView thumbnail;
    
    final FrameListAdapter adapter;
}
