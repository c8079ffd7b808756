/*
 * Posts a ScrollPositionRunnable to the grid's own message queue, so the scroll runs as a later
 * message instead of inside the front-of-queue post made by FrameListInitializer.
 */
package com.alvotra.photowidget.multishow;

class ScrollToSelectionRunnable implements Runnable {

	ScrollToSelectionRunnable(FrameListInitializer owner, int selected)
	{
		this.owner = owner;
		position = selected;
	}

	public void run()
	{
		Runnable runnable = new ScrollPositionRunnable(this);
		owner.fragment.gridView.post(runnable);
	}
	
	final FrameListInitializer owner;
	final int position;
}
