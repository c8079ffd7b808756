/*
 * Runnable that moves the frame gallery's selection to a stored position when it runs, so the
 * change happens later on whatever queue it is posted to.
 */
package com.alvotra.photowidget.dialog;

import com.alvotra.photowidget.settings.GalleryFlow;

class GallerySelectionRunnable implements Runnable
{
    final ChooseFrameDialog owner;
    final GalleryFlow flow;
    final int position;
    @Override
    public void run()
    {
        flow.setSelection(position);
    }

    GallerySelectionRunnable(ChooseFrameDialog owner,GalleryFlow gallery,int position){
        this.owner = owner;
        this.flow = gallery;
        this.position = position;
    }
}
