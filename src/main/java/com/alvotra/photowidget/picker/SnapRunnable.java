/*
 * Settles the picker on a whole item. When no offset remains, it ends the snap and reports the
 * value; otherwise it scrolls the remaining distance over 800 ms.
 */
package com.alvotra.photowidget.picker;

class SnapRunnable implements Runnable {
	final NumberPicker picker;
 
	SnapRunnable(NumberPicker picker)  {
		this.picker = picker;
	}

	@Override
	public void run() {
		this.picker.previousScrollY = 0;
		if (this.picker.initialOffset == this.picker.currentOffset) {
			this.picker.finishSnap();
			this.picker.notifyChange(this.picker.currentValue);
	  } else {
		int dis = this.picker.initialOffset - this.picker.currentOffset;
		// snap to the nearer item when more than half an item away
		if (Math.abs(dis) > this.picker.itemHeight / 2) {
			// Example: with itemHeight 60, a dis of 40 becomes -20, so the picker moves to the
			// neighbouring item instead of back by 40.
			dis += dis > 0 ? -this.picker.itemHeight : this.picker.itemHeight;
		}
		this.picker.snapScroller.startScroll(0, 0, 0, dis, 800);
		this.picker.invalidate();
	}
	}
}
