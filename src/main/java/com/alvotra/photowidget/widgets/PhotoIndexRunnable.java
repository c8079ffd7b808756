/*
 * Advances a widget's stored photo position by one, wrapping to zero at the end, and copies the
 * index, count and slideshow state into the provider's static fields.
 */
package com.alvotra.photowidget.widgets;

import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

final class PhotoIndexRunnable implements Runnable {
    final int appWidgetId;
    final PhotoWidgetDbHelper picker;

    PhotoIndexRunnable(PhotoWidgetDbHelper picker, int appWidgetId) {
        this.picker = picker;
        this.appWidgetId = appWidgetId;
    }

    public void run() {
        PhotoFrameWidgetProvider.photoIndex = this.picker.getPhotoAlpha(this.appWidgetId);
        PhotoFrameWidgetProvider.photoCount = this.picker.getCount(this.appWidgetId);
        PhotoFrameWidgetProvider.slideshowPlaying = this.picker.isSlideshow(this.appWidgetId);
        // With count 5, a stored 4 gives 5 > 4, so photoIndex becomes -1 and 0 is stored; a stored
        // 2 stores 3, and photoIndex stays one below the stored value.
        if (PhotoFrameWidgetProvider.photoIndex + 1 > PhotoFrameWidgetProvider.photoCount - 1) {
            PhotoFrameWidgetProvider.photoIndex = -1;
        }
        this.picker.setPhotoAlpha(this.appWidgetId, PhotoFrameWidgetProvider.photoIndex + 1);
    }
}
