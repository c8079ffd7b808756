/*
 * Builds the frame grid once the fragment's view exists: it creates the adapter, then attaches it
 * and a FrameItemClickListener to the GridView. It then restores the stored background choice. A
 * stored value of -1 means none was saved, so position 0 is selected and written back to the
 * picker store; otherwise the saved position is marked and a scroll to it is queued.
 */
package com.alvotra.photowidget.multishow;

import android.os.Handler;
import android.view.View;
import android.widget.GridView;

import com.alvotra.photowidget.R;

class FrameListInitializer implements Runnable {

	FrameListInitializer(ChooseMultiFrameFragment fragment)
	{
		this.fragment = fragment;
	}

	public void run()
	{
		// getView must already be non-null, so this has to run after the fragment's view is
		// created.
		View view = fragment.getView();
			fragment.frameAdapter = new FrameListAdapter(fragment, fragment.getActivity().getApplicationContext());
			fragment.gridView = (GridView)view.findViewById(R.id.choose_frame_selecton_list);
			fragment.gridView.setAdapter(fragment.frameAdapter);
			fragment.gridView.setOnItemClickListener(new FrameItemClickListener(this));
			int i = fragment.frameLoader.getPicker().getBackground(fragment.widgetId);
			if(i != -1) {
				fragment.clearSelection();
		    	// The saved index goes straight into selections, so it must be below the current
		    	// bitmap count.
		    	fragment.selections[i] = true;
		    	fragment.frameAdapter.notifyDataSetChanged();
				(new Handler()).postAtFrontOfQueue(new ScrollToSelectionRunnable(this, i));
		    } else {
		    	fragment.selections[0] = true;
		    	fragment.frameAdapter.notifyDataSetChanged();
		    	fragment.frameLoader.getPicker().setBackground(fragment.widgetId, 0);
		    }
	}
	
	final ChooseMultiFrameFragment fragment;
}
