package com.alvotra.photowidget.multishow;

import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Views of one grid cell, stored as the cell's tag for reuse.
 */
class FrameViewHolder {
	FrameViewHolder(FrameListAdapter framelistadapter) {
        super();
        this.adapter = framelistadapter;
    }
    
    ViewGroup container;
    ImageView thumbnail;
    
    final FrameListAdapter adapter;
}
