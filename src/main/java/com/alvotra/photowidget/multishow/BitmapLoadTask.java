/*
 * Decodes one bitmap off the main thread by handing the first execute argument to the activity's
 * decodeScaledBitmap with the bounds 320 and 360.
 */
package com.alvotra.photowidget.multishow;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

public class BitmapLoadTask extends AsyncTask<Integer, Integer, BitmapDrawable> {
    final MultiPhotoFragmentActivity activity;
    private int index;

    public BitmapLoadTask(MultiPhotoFragmentActivity multiFragmentActivity) {
        index = 0;
        activity = multiFragmentActivity;
    }

    @Override
    protected BitmapDrawable doInBackground(Integer... params) {
        // Only params[0] is read, so calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException.
        index = params[0];
        return MultiPhotoFragmentActivity.decodeScaledBitmap(activity.getResources(), index, 320, 360);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
    }
}
