/*
 * Records a widget's chosen photos or albums through the provider's database helper and queues
 * refresh commands on its own background HandlerThread. Public setters write to the database,
 * update the cached title, bucket id and widget id, then post a photo command. CommandHandler
 * decides on that thread which widget-provider refresh to call. Each post first removes pending
 * messages with the same what value, so bursts collapse into one refresh. closeDBCompletely()
 * stops the thread and clears the singleton, so the next getInstance() builds a fresh instance.
 */
package com.alvotra.photowidget.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alvotra.photowidget.picker.PhotoFrameProvider;

import java.util.ArrayList;

public class PhotoData {
    private static final String TAG = "PhotoData";
    private static final boolean DBG = false;
    /**
     * Passed to HandlerThread as its process priority value, where larger numbers mean lower
     * priority.
     */
    private static final int THREAD_PRIORITY = 10;

    /**
     * Delays in milliseconds that addCommand(int) picks by command type.
     */
    private static final long MSG_DELAY_SHORT = 1000;
    private static final long MSG_DELAY_MID = 3000;
    private static final long MSG_DELAY_LONG = 8000;

    /* Msg what */
    public static final int MSG_ALL_TYPE = 0;
    public static final int MSG_MEDIA_TYPE = 1;
    public static final int MSG_RESIZE_TYPE = 2;
    public static final int MSG_PHOTO_TYPE = 3;
    public static final int MSG_BUTTON_TYPE = 4;

    private static PhotoData sInstance = null;

    private Context mContext;
    private WidgetData mWidgetData;

    private String mAlbumTitle;
    private String mAlbumBucketId;
    private boolean mIsNotifyViewChanged;

    private Handler mHandler;
    private HandlerThread mHandlerThread;
    private PhotoFrameProvider.DatabaseHelper mDatabaseHelper;

    /**
     * Starts the worker thread at once and binds the handler to its looper, so every command runs
     * off the caller's thread in post order. The database helper receives the application context.
     */
    public PhotoData(Context context) {
        mContext = context;
        mWidgetData = new WidgetData();
        mDatabaseHelper = PhotoFrameProvider.DatabaseHelper.getInstance(
                mContext.getApplicationContext());
        mHandlerThread = new HandlerThread("PhotoFrameThread", THREAD_PRIORITY);
        mHandlerThread.start();
        mHandler = new CommandHandler(mHandlerThread.getLooper());
    }

    /**
     * Double-checked creation: the context of the first caller is kept for the life of the
     * instance, and contexts passed later are ignored.
     */
    public static PhotoData getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PhotoData.class) {
                if (sInstance == null) {
                    sInstance = new PhotoData(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Maps a command code to its constant name for debug output; codes without a case give
     * MSG_NO_TYPE.
     */
    private String getDBGCmdString(int msg) {
        String type = "MSG_NO_TYPE";
        switch (msg) {
            case MSG_ALL_TYPE:
                type = "MSG_ALL_TYPE";
                break;
            case MSG_MEDIA_TYPE:
                type = "MSG_MEDIA_TYPE";
                break;
            case MSG_PHOTO_TYPE:
                type = "MSG_PHOTO_TYPE";
                break;
            case MSG_BUTTON_TYPE:
                type = "MSG_BUTTON_TYPE";
                break;
            default:
                break;
        }
        return type;
    }

    /**
     * Removing pending messages of the same type debounces them. For example, media calls at 0 s
     * and 5 s leave one message that fires at 13 s. arg1 stays 0, so the handler keeps the last
     * stored widget id.
     */
    private void addCommand(int msgType) {
        mHandler.removeMessages(msgType);
        Message msg = Message.obtain();
        msg.what = msgType;
        if (msg.what == MSG_MEDIA_TYPE) {
            mHandler.sendMessageDelayed(msg, MSG_DELAY_LONG);
        } else if (msg.what == MSG_BUTTON_TYPE) {
            mHandler.sendMessageDelayed(msg, MSG_DELAY_MID);
        } else {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Also cancels any pending message of this type that addCommand(int) posted. A widgetID of 0
     * is not applied by the handler, which then uses the last stored id.
     */
    public void addCommand(int msgType, int widgetID, long delay) {
        mHandler.removeMessages(msgType);
        Message msg = Message.obtain();
        msg.what = msgType;
        msg.arg1 = widgetID;
        mHandler.sendMessageDelayed(msg, delay);
    }

    /**
     * Clears the queue before stopping the looper, so no pending refresh runs. The handler stays
     * bound to the stopped thread, so this instance cannot process commands again; resetting
     * sInstance makes getInstance() create a new one.
     */
    public void closeDBCompletely() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mHandlerThread != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mHandlerThread.quitSafely();
            } else {
                mHandlerThread.quit();
            }
        }
        sInstance = null;
    }

    /**
     * Cancels pending commands but keeps the thread alive, so later setters still trigger
     * refreshes.
     */
    public void disabled() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Returns whether the type needs a refresh and, as a side effect, sets mIsNotifyViewChanged,
     * which handleMessage reads right after. Media and photo set it true; resize and button leave
     * it false. MSG_ALL_TYPE returns false.
     */
    private boolean queryData(int type) {
        boolean needQueryData = false;
        mIsNotifyViewChanged = false;

        switch (type) {
            case MSG_MEDIA_TYPE:
                needQueryData = true;
                mIsNotifyViewChanged = true;
                break;
            case MSG_RESIZE_TYPE:
                needQueryData = true;
                break;
            case MSG_PHOTO_TYPE:
                needQueryData = true;
                mIsNotifyViewChanged = true;
                break;
            case MSG_BUTTON_TYPE:
                needQueryData = true;
                mIsNotifyViewChanged = false;
                break;
            default:
                needQueryData = false;
        }
        return needQueryData;
    }

    public String getAlbumTitle() {
        return mAlbumTitle;
    }

    public PhotoFrameProvider.DatabaseHelper getWidgetDBHelper() {
        return mDatabaseHelper;
    }

    /**
     * An isAlbum flag of 1 marks a single album, 2 marks several albums and 0 marks individual
     * photos. A null path leaves the database and cached fields untouched and posts nothing.
     */
    public void setAlbumPath(String pathName, String title, int mAppWidgetId) {
        /** set a single album path, and refresh the view */
        if (pathName != null) {
            mDatabaseHelper.setIsAlbum(mAppWidgetId, 1);
            mDatabaseHelper.setAlbumTitle(mAppWidgetId, title);
            mDatabaseHelper.setAlbumId(mAppWidgetId, pathName);
            mAlbumBucketId = pathName;
            mAlbumTitle = title;
            mWidgetData.mAppWidgetId = mAppWidgetId;

            addCommand(MSG_PHOTO_TYPE);
        }
    }

    /**
     * The album id is blanked and the cached bucket id cleared because no single bucket applies to
     * several albums.
     */
    public void setManyAlbumPath(ArrayList<String> pathNames, String title, int mAppWidgetId) {
        /** set  multiple albums path, and refresh the view */
        if (pathNames != null) {
            mDatabaseHelper.setIsAlbum(mAppWidgetId, 2);
            mDatabaseHelper.setPhotoPath(mAppWidgetId, pathNames);
            mDatabaseHelper.setAlbumTitle(mAppWidgetId, title);
            mDatabaseHelper.setAlbumId(mAppWidgetId, "");
            mAlbumTitle = title;
            mAlbumBucketId = null;
            mWidgetData.mAppWidgetId = mAppWidgetId;

            addCommand(MSG_PHOTO_TYPE);
        }
    }

    /**
     * Unlike the album setters, this also stores the photo count; three paths store a count of 3.
     */
    public void setPhotoPath(ArrayList<String> pathNames, String title, int mAppWidgetId) {
        /** set photos paths, and refresh the view */
        if (pathNames != null) {
            mDatabaseHelper.setIsAlbum(mAppWidgetId, 0);
            mDatabaseHelper.setPhotoPath(mAppWidgetId, pathNames);
            mDatabaseHelper.setPhotoCount(mAppWidgetId, pathNames.size());
            mDatabaseHelper.setAlbumTitle(mAppWidgetId, title);
            mDatabaseHelper.setAlbumId(mAppWidgetId, "");
            mAlbumTitle = title;
            mAlbumBucketId = null;
            mWidgetData.mAppWidgetId = mAppWidgetId;

            addCommand(MSG_PHOTO_TYPE);
        }
    }

    private class CommandHandler extends Handler {
        public CommandHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
            /* a non-zero arg1 selects the widget id to update */
            if (msg.arg1 != 0) {
                mWidgetData.mAppWidgetId = msg.arg1;
            }
            if (type != -1) {
                if (queryData(type)) {
                    if (!mIsNotifyViewChanged) {
                        if (type != MSG_BUTTON_TYPE) {
                            PhotoFrameWidgetProvider.updatePhotoFrameRemoteViews(mContext, null);
                        } else {
                            PhotoFrameWidgetProvider.updatePhotoFrameRemoteViewsByID(mContext,
                                    "com.alvotra.photowidget.widgets.SET_ENVIRONMENT",
                                    mWidgetData.mAppWidgetId);
                            PhotoFrameWidgetProvider.updatePhotoFrameRemoteViews(mContext,
                                    "com.alvotra.photowidget.widgets.SET_TIMEVIEW");
                        }
                    } else {
                        if (type == MSG_PHOTO_TYPE) {
                            PhotoFrameWidgetProvider.notifyPhotoFrameRemoteViews(mContext,
                                    new int[]{mWidgetData.mAppWidgetId});
                            PhotoFrameWidgetProvider.updatePhotoFrameRemoteViewsByID(mContext,
                                    "com.alvotra.photowidget.widgets.SET_ENVIRONMENT",
                                    mWidgetData.mAppWidgetId);
                        }
                    }
                }
            }
        }
    }

    /**
     * Holds the widget id the handler targets. The setters and commands that carry a non-zero arg1
     * write it.
     */
    public class WidgetData {
        public int mAppWidgetId;
    }
}
