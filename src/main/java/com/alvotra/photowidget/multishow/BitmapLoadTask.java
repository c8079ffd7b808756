package com.alvotra.photowidget.multishow;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

public class BitmapLoadTask extends AsyncTask<Integer, Integer, BitmapDrawable> {
    final MultiFragmentActivity activity;
    private int index;

    public BitmapLoadTask(MultiFragmentActivity multiFragmentActivity) {
        index = 0;
        activity = multiFragmentActivity;
    }

    @Override
    protected BitmapDrawable doInBackground(Integer... params) {
        index = params[0];
        return MultiFragmentActivity.loadScaledDrawable(activity.getResources(), index, 320, 360);
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
    }
}
