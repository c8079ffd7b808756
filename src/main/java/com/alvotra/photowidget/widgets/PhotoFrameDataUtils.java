/*
 * Keeps one shared object that records photo or album choices for a widget in the database and
 * refreshes the photo-frame widgets on a background thread. Callers and a media content observer
 * post typed commands to a handler on a dedicated thread, and the handler decides which widgets to
 * redraw or notify. Posting a command first removes any pending command of the same type, so
 * bursts collapse into one update. The widget id to act on is kept in shared state that the
 * setters write and the handler reads. closeDBCompletely tears everything down and clears the
 * singleton, so the next getInstance builds a fresh one.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alvotra.photowidget.picker.AlbumPickerLoader;
import com.alvotra.photowidget.picker.PhotoFrameProvider;

import java.util.ArrayList;

public class PhotoFrameDataUtils {
    private static final String TAG = "PhotoFrameDataUtils";
    private static final boolean DBG = false;
    private static PhotoFrameDataUtils sInstance = null;
    private Context mContext;
    private PhotoFrameProvider.DatabaseHelper mDatabaseHelper;
    private String mAlbumTitle;
    private String mAlbumBucketId;
    private WidgetData mWidgetData;
    /**
     * Set by queryData and read straight after it in handleMessage, on the command thread.
     */
    private boolean mIsNotifyViewChanged;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    public static final int MSG_ALL_TYPE = 0;
    public static final int MSG_MEDIA_TYPE = 1;
    public static final int MSG_RESIZE_TYPE =2;
    public static final int MSG_PHOTO_TYPE =3;
    public static final int MSG_BUTTON_TYPE = 4;
    private static final int THREAD_PRIORITY = 10;

    private static final long MSG_DELAY_LONG = 15000;
    private static final long MSG_DELAY_MID = 3000;
    private static final long MSG_DELAY_SHORT = 1000;

    public class WidgetData {
        public int mAppWidgetId;
    }

    /**
     * Returns the constant's name for a command type; any value it does not list, including
     * MSG_RESIZE_TYPE, comes back as "MSG_NO_TYPE".
     */
    private String getDBGCmdString(int cmdType) {
        String ret;
        switch (cmdType) {
            case MSG_ALL_TYPE:
                ret = "MSG_ALL_TYPE";
                break;
            case MSG_MEDIA_TYPE:
                ret = "MSG_MEDIA_TYPE";
                break;
            case MSG_PHOTO_TYPE:
                ret = "MSG_PHOTO_TYPE";
                break;
            case MSG_BUTTON_TYPE:
                ret = "MSG_BUTTON_TYPE";
                break;
            default:
                ret = "MSG_NO_TYPE";
                break;
        }
        return ret;
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one
     * instance; later calls ignore the context passed in.
     */
    public static PhotoFrameDataUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PhotoFrameDataUtils.class) {
                if (sInstance == null) {
                    sInstance = new PhotoFrameDataUtils(context);
                }
            }
        }
        return sInstance;
    }

    public PhotoFrameDataUtils(Context context) {
        mContext = context;
        mWidgetData = new WidgetData();
        mDatabaseHelper = PhotoFrameProvider.DatabaseHelper.getInstance(mContext.getApplicationContext());
        // The observer is registered before the handler exists, so a change reported in this
        // window reaches addCommand while mHandler is still null.
        registerDataObserver(mContext.getContentResolver());
        //initialize handler thread
        mHandlerThread = new HandlerThread("PhotoFrameCmdThread",THREAD_PRIORITY);
        mHandlerThread.start();
        mHandler = new CommandHandler(mHandlerThread.getLooper());
    }

    private void addCommand(int cmdType ) {
        // Dropping any queued message of this type coalesces bursts: media changes at 0 s and 10 s
        // leave a single update, at 25 s.
        mHandler.removeMessages(cmdType);
        // arg1 stays 0 here, so the handler keeps the widget id already stored in mWidgetData.
        Message msg = Message.obtain();
        msg.what = cmdType;
        if (MSG_MEDIA_TYPE == cmdType) {
            mHandler.sendMessageDelayed(msg,MSG_DELAY_LONG);
        } else if (MSG_BUTTON_TYPE == cmdType) {
            mHandler.sendMessageDelayed(msg,MSG_DELAY_MID);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Same coalescing as the private overload, but it carries the widget id in arg1 and uses the
     * caller's delay for every type.
     */
    public void addCommand(int cmdType, int appWidgetId, long delay) {
        mHandler.removeMessages(cmdType);
        Message msg = Message.obtain();
        msg.what = cmdType;
        msg.arg1 = appWidgetId;
        mHandler.sendMessageDelayed(msg,delay);
    }

    // Decides whether the command notifies changed view data; returns false for unknown commands
    private boolean queryData(int cmdType) {
        // Reset first so a value left from an earlier command never leaks into this one.
        mIsNotifyViewChanged = false;
        switch(cmdType) {
            case MSG_MEDIA_TYPE:
                mIsNotifyViewChanged = true;
                break;
            case MSG_PHOTO_TYPE:
                mIsNotifyViewChanged = true;
                break;
            case MSG_BUTTON_TYPE:
                mIsNotifyViewChanged = false;
                break;
            // Resize keeps the flag false but still counts as handled, so the handler redraws with
            // a null action.
            case MSG_RESIZE_TYPE:
                break;
            default:
                // MSG_ALL_TYPE and unknown types land here, and the handler then does nothing.
                return false;
        }
        return true;
    }

    public void closeDB() {
        if (mDatabaseHelper != null) {
            mDatabaseHelper.close();
        }
    }
    public void closeDBCompletely() {
        // Teardown order matters: stop new media commands, close the database, drop queued work,
        // then stop the thread.
        unregisterDataObserver();
        closeDB();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if(mHandlerThread != null) {
            if (Build.VERSION.SDK_INT > 18) {
                // quitSafely lets messages that are already due finish before the looper stops,
                // whereas quit discards everything still in the queue.
                mHandlerThread.quitSafely();
            }else{
                mHandlerThread.quit();
            }
        }
        // Clearing the singleton makes getInstance build a new object with a new thread and
        // observer.
        sInstance = null;
    }
    /**
     * Cancels pending commands only; the thread and the observer stay live, so later commands
     * still run.
     */
    public void disabled() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private class CommandHandler extends Handler {
        public CommandHandler( Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int msgType = msg.what;
            int appWidgetId = msg.arg1;

            // Zero means the command carried no id, so the id stored by a setter or an earlier
            // command stays in use.
            if (appWidgetId != 0) {
                mWidgetData.mAppWidgetId = appWidgetId;
            }
            switch (msgType) {
                // Nothing in this class posts -1; such a message ends handling without touching
                // any widget.
                case -1://exit thread
                    return;
                default:
                    if(queryData(msgType)) {
                        if (!mIsNotifyViewChanged) {
                            // Resize redraws every widget with a null action.
                            if (MSG_BUTTON_TYPE != msgType) {
                                PhotoFrameWidgetProvider.updatePhotoFrameRemoteViews(mContext,null);
                            } else {
                                // A button command first refreshes the environment of the one
                                // stored widget, then the time view of all widgets.
                                PhotoFrameWidgetProvider.updatePhotoFrameRemoteViewsByID(
                                        mContext, "com.alvotra.photowidget.widgets.SET_ENVIRONMENT", mWidgetData.mAppWidgetId);
                                PhotoFrameWidgetProvider.updatePhotoFrameRemoteViews(
                                        mContext, "com.alvotra.photowidget.widgets.SET_TIMEVIEW");
                            }
                        } else {
                            // A media change can affect any widget, so every instance of this
                            // provider is checked and only those in slideshow mode are notified,
                            // one id per call.
                            if (MSG_MEDIA_TYPE == msgType) {
                                ComponentName thisName = new ComponentName(mContext, PhotoFrameWidgetProvider.class);
                                int[] appWidgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(thisName);
                                for (int i = 0;i < appWidgetIds.length; i++) {
                                    if (mDatabaseHelper.getSlideShowMode(appWidgetIds[i])) {
                                        PhotoFrameWidgetProvider.notifyPhotoFrameRemoteViews(mContext,new int[]{appWidgetIds[i]});
                                    }
                                }
                            } else {
                                // Photo commands touch only the widget whose selection just
                                // changed, and only when its slideshow mode is on.
                                if(mDatabaseHelper.getSlideShowMode(mWidgetData.mAppWidgetId)) {
                                    PhotoFrameWidgetProvider.notifyPhotoFrameRemoteViews(mContext,new int[]{mWidgetData.mAppWidgetId});
                                }
                            }
                        }
                    }
            }
        }

    }

    private void registerDataObserver(ContentResolver cr) {
        cr.registerContentObserver(AlbumPickerLoader.getUri(),true,mImageObserver);
    }

    public void unregisterDataObserver() {
        mContext.getContentResolver().unregisterContentObserver(mImageObserver);
    }

    /**
     * With a null handler, onChange runs on whichever thread delivers the change; it only posts a
     * command, so the update itself still happens on the command thread.
     */
    private ContentObserver mImageObserver = new ContentObserver(null) {
        @Override
        public void onChange(boolean selfChange) {
            // Each change restarts the 15 s timer, so the update fires 15 s after the last change
            // in a burst.
            addCommand(MSG_MEDIA_TYPE);
        }

    };
    public PhotoFrameProvider.DatabaseHelper getWidgetDBHelper() {
        return mDatabaseHelper;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    /**
     * A null path leaves both the database and the widgets untouched. The value 1 marks a
     * single-album selection, and the path is stored as the album id.
     */
    public void setAlbumPath(final String albumPath, final String albumTitle, final int appId) {
        if (albumPath != null) {
            // Update widget after picking an image/album
            mDatabaseHelper.setIsAlbum(appId, 1);
            mDatabaseHelper.setAlbumTitle(appId,albumTitle);
            mDatabaseHelper.setAlbumId(appId, albumPath);
            mAlbumBucketId = albumPath;
            mAlbumTitle = albumTitle;
            mWidgetData.mAppWidgetId = appId;
            // Posted with no delay; the handler picks up the id stored just above because arg1 is
            // 0.
            addCommand(MSG_PHOTO_TYPE);
        }
    }

    public void setManyAlbumPath(final ArrayList<String> photoPath, final String albumTitle, final int appId) {
        if (photoPath != null) {
            // Update widget after picking an image/albums
            mDatabaseHelper.setIsAlbum(appId, 2);
            mDatabaseHelper.setPhotoPath(appId, photoPath);
            mDatabaseHelper.setAlbumTitle(appId, albumTitle);
            mDatabaseHelper.setAlbumId(appId, "");
            mAlbumTitle = albumTitle;
            mAlbumBucketId = null;
            mWidgetData.mAppWidgetId = appId;
            addCommand(MSG_PHOTO_TYPE);
        }
    }

    public void setPhotoPath(final ArrayList<String> photoPath, final String albumTitle, final int appId) {
        if (photoPath != null) {
            // Update widget after picking an image/albums
            mDatabaseHelper.setIsAlbum(appId, 0);
            mDatabaseHelper.setPhotoPath(appId, photoPath);
            mDatabaseHelper.setPhotoCount(appId, photoPath.size());
            mDatabaseHelper.setAlbumTitle(appId, albumTitle);
            mDatabaseHelper.setAlbumId(appId, "");
            mAlbumTitle = albumTitle;
            mAlbumBucketId = null;
            mWidgetData.mAppWidgetId = appId;
            addCommand(MSG_PHOTO_TYPE);
        }
    }
}
