/*
 * Handles taps in the frame grid: the tapped position is saved as the widget's background in the
 * picker store, marked in the fragment's selections array, and the grid is asked to redraw.
 */
package com.alvotra.photowidget.multishow;

import android.view.View;
import android.widget.AdapterView;

class FrameItemClickListener implements AdapterView.OnItemClickListener {

    FrameItemClickListener(FrameListInitializer owner) {
        super();
        this.owner = owner;
    }

	public void onItemClick(AdapterView parent, View view, int position, long l)
	{
		owner.fragment.clearSelection();
		owner.fragment.frameLoader.getPicker().setBackground(owner.fragment.widgetId, position);
	    if(!owner.fragment.selections[position]) {
	    	owner.fragment.selections[position] = true;
	    }
	    // Needed so that getView re-reads selections and repaints the highlight on each cell.
	    owner.fragment.frameAdapter.notifyDataSetChanged();
	}
	
	final FrameListInitializer owner;
}
