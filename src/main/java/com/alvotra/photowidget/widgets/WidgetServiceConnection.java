/*
 * A ServiceConnection whose two callbacks only log their event when the provider's DEBUG flag is
 * on.
 */
package com.alvotra.photowidget.widgets;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

class WidgetServiceConnection implements ServiceConnection {
    WidgetServiceConnection() {
    }

    /**
     * The binder is ignored, so nothing is called on the service through this connection.
     */
    public void onServiceConnected(ComponentName name, IBinder binder) {
        if (PhotoFrameWidgetProvider.DEBUG) {
            Log.d(PhotoFrameWidgetProvider.TAG, "onServiceConnected");
        }
    }

    public void onServiceDisconnected(ComponentName name) {
        if (PhotoFrameWidgetProvider.DEBUG) {
            Log.d(PhotoFrameWidgetProvider.TAG, "onServiceDisconnected");
        }
    }
}
