/*
 * Keeps the data behind the multi-photo widget and routes update requests onto one background
 * command thread. The set...Path methods save the widget's selection through PhotoWidgetDbHelper,
 * keep the title and bucket in memory, and then queue a photo command. A ContentObserver on the
 * image URI queues a delayed media command. CommandHandler works through the queue, and queryData
 * sets the shared mIsNotifyViewChanged flag, which decides whether the provider re-queries photos,
 * refreshes views or posts SET_ENVIRONMENT. getInstance keeps one shared object until
 * closeDBCompletely removes the observer, closes the database, stops the thread and clears that
 * object.
 */
package com.alvotra.photowidget.multishow;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.alvotra.photowidget.picker.AlbumBucketLoader;
import com.alvotra.photowidget.picker.PhotoInfo;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiShowDataUtils
{
    private static final boolean DBG = false;
    private static final String TAG = "MultiShowDataUtils";
    private static final int THREAD_PRIORITY = 10;
    public static final int MSG_ALL_TYPE = 0;
    public static final int MSG_MEDIA_TYPE = 1;
    public static final int MSG_RESIZE_TYPE = 2;
    public static final int MSG_PHOTO_TYPE = 3;
    public static final int MSG_BUTTON_TYPE = 4;
    /**
     * Delays in milliseconds: media changes wait 15 s and button commands wait 3 s. The media path
     * also sleeps 1 s between its re-query and the environment update.
     */
    private static final long MSG_DELAY_LONG = 15000L;
    private static final long MSG_DELAY_MID = 3000L;
    private static final long MSG_DELAY_SHORT = 1000L;
    private static boolean firstStart = false;
    private static MultiShowDataUtils sInstance = null;
    private String mAlbumBucketId;
    private String mAlbumTitle;
    private boolean mIsNotifyViewChanged;
    private Context mContext;
    private PhotoWidgetDbHelper mDatabaseHelper;
    private Handler mHandler;
    /**
     * The Handler is bound to the Looper of the thread that builds this object, so onChange runs
     * there and only schedules work. The constructor must run on a thread that has a Looper, or
     * the Handler constructor throws.
     */
    private ContentObserver mImageObserver = new ContentObserver( new Handler() )
    {
        public void onChange(boolean selfChange)
        {
            addCommand(MSG_MEDIA_TYPE);
        }
    };
    private WidgetData mWidgetData;

    public MultiShowDataUtils(Context context) {
        mContext = context;
        mWidgetData = new WidgetData();
        mDatabaseHelper = PhotoWidgetDbHelper.getInstance(context.getApplicationContext());
        registerDataObserver(context.getContentResolver());
        // Each instance starts its own named thread, and its Looper stays alive until
        // closeDBCompletely quits it.
        HandlerThread handlerThread = new HandlerThread("MuitiFrameCmdThread", THREAD_PRIORITY);
        handlerThread.start();
        mHandler = new CommandHandler(handlerThread.getLooper());
    }

    /**
     * Pending messages of the same type are removed first, so bursts merge into one. For example,
     * ten media-store changes within 15 s leave a single media command, which runs 15 s after the
     * last change.
     */
    private void addCommand(int what)
    {
        mHandler.removeMessages(what);
        Message message = Message.obtain();
        message.what = what;
        if (what == MSG_MEDIA_TYPE)
            mHandler.sendMessageDelayed(message, MSG_DELAY_LONG);
        else if (what == MSG_BUTTON_TYPE)
            mHandler.sendMessageDelayed(message, MSG_DELAY_MID);
        else 
            mHandler.sendMessage(message);
    }

    private String getDBGCmdString(int type)
    {
        switch (type)
        {
            default:
                return "MSG_NO_TYPE";
            case MSG_BUTTON_TYPE:
                return "MSG_BUTTON_TYPE";
            case MSG_PHOTO_TYPE:
                return "MSG_PHOTO_TYPE";
            case MSG_MEDIA_TYPE:
                return "MSG_MEDIA_TYPE";
            case MSG_ALL_TYPE:
                return "MSG_ALL_TYPE";
        }
    }

    /**
     * Builds the shared instance on first use. Later calls ignore their context and return the
     * object built with the first one.
     */
    public static MultiShowDataUtils getInstance(Context context) {
        if (sInstance == null)
            sInstance = new MultiShowDataUtils(context);
        return sInstance;
    }

    // Returns whether the command type is handled and records whether photo data must be re-queried.
    private boolean queryData(int type)
    {
        // The flag is reset on every call, so a type that does not set it, such as resize, leaves
        // it false. handleMessage reads it right afterwards on the same thread.
        mIsNotifyViewChanged = false;
        switch (type)
        {
            // Unknown types and MSG_ALL_TYPE land here, so handleMessage does nothing for them.
            default:
                return false;
            case MSG_RESIZE_TYPE:
                return true;
            case MSG_MEDIA_TYPE:
                mIsNotifyViewChanged = true;
                return true;
            case MSG_PHOTO_TYPE:
                mIsNotifyViewChanged = true;
                return true;
            case MSG_BUTTON_TYPE:
                mIsNotifyViewChanged = false;
                return true;
        }
    }

    private void registerDataObserver(ContentResolver resolver)
    {
        // Passing true also reports changes to descendant URIs, so edits to single images trigger
        // onChange.
        resolver.registerContentObserver(AlbumBucketLoader.getImageUri(), true, mImageObserver);
    }

    /**
     * The caller picks the delay. When the message is handled, a nonzero arg1 replaces the current
     * widget id. Like the private variant, this first drops pending messages of the same type.
     */
    public void addCommand(int what, int arg1, long delay)
    {
        mHandler.removeMessages(what);
        Message message = Message.obtain();
        message.what = what;
        message.arg1 = arg1;
        mHandler.sendMessageDelayed(message, delay);
    }

    public void closeDB()
    {
        mDatabaseHelper.close();
    }

    /**
     * After this the thread's Looper has quit, so this object can no longer process commands.
     * sInstance is cleared so the next getInstance builds a fresh object, thread and observer.
     */
    public void closeDBCompletely()
    {
        unregisterDataObserver();
        closeDB();
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler.getLooper().quit();
        }
        sInstance = null;
    }

    /**
     * Only drops queued work; the thread, observer and database stay open.
     */
    public void disabled()
    {
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    public String getAlbumTitle()
    {
        return mAlbumTitle;
    }

    public PhotoWidgetDbHelper getPicker() {
        return mDatabaseHelper;
    }

    public int getWidgetId() {
        return mWidgetData.mAppWidgetId;
    }

    /**
     * Returns the list held in WidgetData itself, not a copy.
     */
    public List<PhotoInfo> getWidgetPhotoList() {
        return mWidgetData.mPhotoData;
    }

    public void setAlbumPath(String albumBucketId, String albumTitle, int appWidgetId)
    {
        // A null bucket id leaves both the database and memory untouched and queues nothing.
        if (albumBucketId != null)
        {
            // Stores mode value 1 together with the single bucket id and title, then mirrors them
            // in memory.
            mDatabaseHelper.setIsAlbum(appWidgetId, 1);
            mDatabaseHelper.setAlbumTitle(appWidgetId, albumTitle);
            mDatabaseHelper.setAlbumId(appWidgetId, albumBucketId);
            mAlbumBucketId = albumBucketId;
            mAlbumTitle = albumTitle;
            mWidgetData.mAppWidgetId = appWidgetId;
            addCommand(MSG_PHOTO_TYPE);
        }
    }

    public void setManyAlbumPath(ArrayList<String> list, String albumTitle, int appWidgetId)
    {
        if (list != null)
        {
            // Stores mode value 2 with the list of ids and an empty single album id.
            // mAlbumBucketId is set to null so no earlier single bucket stays in memory.
            mDatabaseHelper.setIsAlbum(appWidgetId, 2);
            mDatabaseHelper.setUniqueArrays(appWidgetId, list);
            mDatabaseHelper.setAlbumTitle(appWidgetId, albumTitle);
            mDatabaseHelper.setAlbumId(appWidgetId, "");
            mAlbumTitle = albumTitle;
            mAlbumBucketId = null;
            mWidgetData.mAppWidgetId = appWidgetId;
            addCommand(MSG_PHOTO_TYPE);
        }
    }

    public void setPhotoPath(ArrayList<String> list, String albumTitle, int appWidgetId)
    {
        if (list != null)
        {
            // Mode value 0 also records the list size as the count; for example, three chosen
            // photos store count 3.
            mDatabaseHelper.setIsAlbum(appWidgetId, 0);
            mDatabaseHelper.setUniqueArrays(appWidgetId, list);
            mDatabaseHelper.setCount(appWidgetId, list.size());
            mDatabaseHelper.setAlbumTitle(appWidgetId, albumTitle);
            mDatabaseHelper.setAlbumId(appWidgetId, "");
            mAlbumTitle = albumTitle;
            mAlbumBucketId = null;
            mWidgetData.mAppWidgetId = appWidgetId;
            addCommand(MSG_PHOTO_TYPE);
        }
    }

    public void setWidgetPhotoList(List<PhotoInfo> photoData, int appWidgetId) {
        // Replaces the list reference rather than copying the elements.
        mWidgetData.mPhotoData = photoData;
        mWidgetData.mAppWidgetId = appWidgetId;
    }

    public void unregisterDataObserver()
    {
        mContext.getContentResolver().unregisterContentObserver(mImageObserver);
    }

    private class CommandHandler extends Handler
    {
        public CommandHandler(Looper looper)
        {
            super(looper);
        }

        public void handleMessage(Message message)
        {
            int what = message.what;
            // Messages from the private addCommand have arg1 0, so only public callers with a
            // nonzero id send the command to another widget.
            if (message.arg1 != 0)
                mWidgetData.mAppWidgetId = message.arg1;
            // Resize refreshes the remote views. Button posts SET_ENVIRONMENT after its 3 s delay.
            // Photo re-queries the photos. Media re-queries, waits, then posts SET_ENVIRONMENT and
            // updates the widget's services.
            if ((what != -1) && (queryData(what)))
                if (!mIsNotifyViewChanged)
                    if (what != MSG_BUTTON_TYPE)
                        MultiShowProvider.getInstance().updateRemoteViews(mContext, null);
                    else
                        MultiShowProvider.getInstance().postAction(mContext, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", mWidgetData.mAppWidgetId);
                else if (what == MSG_MEDIA_TYPE)
                {
                    MultiShowProvider.getInstance().queryPhotoData(mContext, mWidgetData.mAppWidgetId);
                    try
                    {
                      // Blocks the command thread for one second between the re-query and the
                      // follow-up actions, and queued commands wait behind it.
                      Thread.sleep(MSG_DELAY_SHORT);
                    }
                    catch (InterruptedException e)
                    {
                      e.printStackTrace();
                    }
                    MultiShowProvider.getInstance().postAction(mContext, "com.alvotra.photowidget.multishow.SET_ENVIRONMENT", mWidgetData.mAppWidgetId);
                    MultiShowProvider.updateWidgetServices(mContext, new int[] { mWidgetData.mAppWidgetId });
                }
                else
                    MultiShowProvider.getInstance().queryPhotoData(mContext, mWidgetData.mAppWidgetId);
        }
    }

    /**
     * Holds the current widget id and its photo list. Both the command thread and outside callers
     * read and write it.
     */
    public class WidgetData
    {
        public int mAppWidgetId;
        public List<PhotoInfo> mPhotoData = new ArrayList();

        public WidgetData()
        {
        }
    }
}
