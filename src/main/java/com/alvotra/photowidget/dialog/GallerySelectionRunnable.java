package com.alvotra.photowidget.dialog;

import com.alvotra.photowidget.settings.GalleryFlow;

/**
 * Selects the fixed position in the gallery whenever the caller runs it.
 */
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

    GallerySelectionRunnable(ChooseFrameDialog company,GalleryFlow gallery,int position){
        this.owner = company;
        this.flow = gallery;
        this.position = position;
    }
}
