/*
 * A timer task that refreshes the widget's services when the factory holds no items although
 * getPreCount is nonzero and isPhotoQuery is false. Otherwise it only logs. The refresh goes
 * through PhotoFrameWidgetProvider.refreshWidgetServices for this widget id only.
 */
package com.alvotra.photowidget.widgets;

import android.util.Log;

import java.util.TimerTask;

class QueryPhotoListTask extends TimerTask {
    final PhotoStackRemoteViewsFactory factory;

    QueryPhotoListTask(PhotoStackRemoteViewsFactory psrvf) {
        factory = psrvf;
    }

    @Override
    public void run() {
        // Example: getPreCount 12, isPhotoQuery false and itemCount 0 forces a refresh, while
        // itemCount 12 or isPhotoQuery true only logs.
        if (PhotoStackRemoteViewsFactory.settingsProvider != null
                && PhotoStackRemoteViewsFactory.settingsProvider.getPicker().getPreCount(factory.widgetId) != 0
                && !PhotoStackRemoteViewsFactory.settingsProvider.getPicker().isPhotoQuery(factory.widgetId)
                && factory.itemCount <= 0) {
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "getPreviousPhotoCount = " + PhotoStackRemoteViewsFactory.settingsProvider.getPicker().getPreCount(factory.widgetId));
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "getPhotoQuerying = " + PhotoStackRemoteViewsFactory.settingsProvider.getPicker().isPhotoQuery(factory.widgetId));
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "Force to query photo list. photo count = " + factory.itemCount);
            // The one-element array limits the refresh to this factory's widget.
            PhotoFrameWidgetProvider.refreshWidgetServices(factory.context, new int[]{factory.widgetId});
        } else {
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory no need to query data again");
            if (PhotoStackRemoteViewsFactory.enableLogging) Log.d("StackRemoteViewsFactory", "StackRemoteViewsFactory photo count = " + factory.itemCount);
        }
    }
}
