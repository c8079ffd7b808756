/*
 * Builds one photo's thumbnail off the UI thread through the factory's makeThumbnail, then passes
 * the Boolean result to onResult on the UI thread. Callers must pass a PhotoInfo and then an
 * Integer as the two params. If the file is missing or a NullPointerException occurs, it recreates
 * the cache directory, queries the widget's photo data again and reports false.
 */
package com.alvotra.photowidget.widgets;

import android.os.AsyncTask;
import android.os.Process;
import android.util.Log;

import java.io.FileNotFoundException;

class LoadPhotoTask extends AsyncTask<Object, Void, Boolean> {
    final PhotoStackRemoteViewsFactory factory;

    public LoadPhotoTask(PhotoStackRemoteViewsFactory factory) {
        this.factory = factory;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        // Nice value 9 is a low priority, close to Android's background level of 10, so thumbnail
        // work yields to the UI.
        Process.setThreadPriority(9);
        try {
            return factory.makeThumbnail((PhotoInfo) params[0], (int) params[1]);
        } catch (FileNotFoundException e) {
            factory.ensureCacheDir();
            factory.queryPhotoData(factory.context, factory.widgetId);
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "doInBackground FileNotFoundException : " + e.toString());
            return false;
        } catch (NullPointerException e) {
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "doInBackground NullPointerException : " + e.toString());
            factory.ensureCacheDir();
            factory.queryPhotoData(factory.context, factory.widgetId);
            return false;
        }
    }
    /**
     * An empty hook that subclasses override to receive the result on the UI thread.
     */
    protected void onResult(Boolean result) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        onResult(aBoolean);
    }
}
