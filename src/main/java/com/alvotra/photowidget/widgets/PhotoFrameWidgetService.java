/*
 * Supplies the RemoteViews factory for the widget's collection views and owns one shared
 * background HandlerThread for static helpers. postDelayedUpdate, postUpdate and registerService
 * wrap their work in task objects and post them through getHandler, which starts or rebuilds the
 * thread on demand. stopHandlerThread, which onDestroy also runs, tears the thread and handler
 * down so the next getHandler starts afresh. registerSetAlbumService works differently: it
 * broadcasts CHANGE_ALBUM to the provider from a Timer.
 */
package com.alvotra.photowidget.widgets;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.google.firebase.FirebaseApp;

import java.util.Date;
import java.util.Timer;

public class PhotoFrameWidgetService extends RemoteViewsService {
    static final boolean debug = false;
    static final String tag = PhotoFrameWidgetService.class.getSimpleName();
    /**
     * Created but not started; on first use getHandler sees that it has no looper and replaces it
     * with a started thread.
     */
    private static HandlerThread handlerThread = new HandlerThread("HandlerThread");
    private static Handler handler;



    /**
     * Both fields are nulled so the next getHandler builds a new thread and a handler bound to its
     * looper.
     */
    public static void stopHandlerThread() {
        if (debug) Log.d(tag, "stopHandlerThread()");
        if (handlerThread != null) {
            handlerThread.quitSafely();
            handlerThread = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static void postDelayedUpdate(Context context, int appWidgetId, int delay) {
        if (debug) Log.d(tag, "((registerSetEnviromentService))" + " interval = " + delay);
        // The delay is in milliseconds; the environment task runs on the shared thread.
        getHandler().postDelayed(new SetEnvironmentTask(appWidgetId, context), delay);
    }

    public static void postUpdate(Context context, PendingIntent pendingIntent) {
        // Posted without delay, so it runs after tasks already queued on the shared thread.
        getHandler().post(new CancelAlarmTask(pendingIntent, context));
    }

    public static void registerService(Context context, PendingIntent pendingIntent, int interval, int photoCount, boolean screenOn, long nextTime, int appWidgetId) {
        if (debug) {
            Log.d(tag, "((registerService))");
            Date nt = new Date(nextTime);
            Log.d(tag, "next play time = " + nt);
        }

        // The alarm itself is set inside AlarmTask on the shared thread, using the interval,
        // screen flag, next time and widget id.
        AlarmTask task = new AlarmTask(context, pendingIntent, screenOn, nextTime, interval, appWidgetId);
        getHandler().post(task);
    }

    public static Handler getHandler() {
        // A null thread, as after stopHandlerThread, is simply created and started.
        if (handlerThread == null) {
            if (debug) Log.d(tag, "new HandlerThread 11111");
            handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
        } else if (handlerThread.getLooper() == null) {
            if (debug) Log.d(tag, "new HandlerThread 22222");

            if (Build.VERSION.SDK_INT >= 21) {
                handlerThread.quitSafely();
            } else {
                handlerThread.quit();
            }
            handlerThread = null;
            handlerThread = new HandlerThread("HandlerThread");
            handlerThread.start();
        }
        // A handler is made only when none exists; stopHandlerThread clears it so that a new one
        // binds to the new looper.
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        }
        return handler;
    }

    public static void registerSetAlbumService(Context context, int appWidgetId, int delay) {
        if (debug) Log.d(tag, "((registerSetAlbumService))");
        Bundle dataBundle = new Bundle();
        dataBundle.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        Intent albumIntent = new Intent("com.alvotra.photowidget.widgets.CHANGE_ALBUM");
        albumIntent.putExtras(dataBundle);
        albumIntent.setClass(context, PhotoFrameWidgetProvider.class);
        // The foreground flag needs API 16 and lets the receiver run at foreground priority.
        if (Build.VERSION.SDK_INT >= 16) {
            albumIntent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND);
        }
        Timer timer = new Timer();
        BroadcastIntentTask task = new BroadcastIntentTask(context, albumIntent);
        // The broadcast task runs on the Timer's thread after delay milliseconds.
        timer.schedule(task, delay);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Any Firebase init failure is ignored so the service still starts.
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopHandlerThread();
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        if (debug) Log.d(tag, "((onGetViewFactory))");
        // The factory gets the application context, so it holds no reference to this service.
        return new PhotoStackRemoteViewsFactory(this.getApplicationContext(), intent);
    }

}
