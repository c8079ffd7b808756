/*
 * Animates a StateProgressBar's vertical scroll by posting itself to the view's message queue and
 * reposting after every frame until the Scroller finishes. start() delays the first run by the
 * bar's startDelay, and that run starts the Scroller from scrollStartY by scrollDeltaY over
 * scrollDuration. Each run moves currentScrollY into previousScrollY before storing the new
 * position.
 */
package com.alvotra.photowidget.stateprogressbar;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Scroller;

class ProgressScroller implements Runnable {
    final StateProgressBar progressBar;

    private boolean pendingStart;
    private Scroller scroller;

    public ProgressScroller(StateProgressBar progressBar) {
        this.progressBar = progressBar;
        this.pendingStart = false;
        this.scroller = new Scroller(progressBar.getContext(), new AccelerateDecelerateInterpolator());
    }

    public void start() {
        this.pendingStart = true;
        progressBar.postDelayed(this, progressBar.startDelay);
    }

    public void stop(){
        progressBar.removeCallbacks(this);
        progressBar.currentScroller = null;
    }

    @Override
    public void run() {
        // Checked first, so a replaced or stopped scroller whose post is still queued does
        // nothing. The caller must set currentScroller to this object before the first run, or the
        // animation never begins.
        if (progressBar.currentScroller != this) {
            return; // This scroller is no longer current
        }

        if (pendingStart) {
            scroller.startScroll(0, (int) progressBar.scrollStartY, 0,
                    (int) progressBar.scrollDeltaY, progressBar.scrollDuration);
            pendingStart = false;
        }

        // Returns false once the duration has elapsed, which ends the repost loop.
        boolean more = scroller.computeScrollOffset();
        progressBar.previousScrollY = progressBar.currentScrollY;
        progressBar.currentScrollY = scroller.getCurrY();

        if (more) {
            progressBar.invalidate();
            progressBar.post(this);
        } else {
            stop(); // This scroller is finished
            progressBar.setScrolling(false);
        }
    }
}
