/*
 * Singleton that stores a widget's album choice in the picker database and queues refresh commands
 * on its own background HandlerThread. The album setters write the picker rows, set state.index to
 * the widget id and schedule type 3. A content observer on the image URI schedules type 1 whenever
 * media changes. CommandHandler later reads state.index and the updateWidgets flag that
 * handleCommand sets, both on the handler thread. A pending message is replaced by a newer one of
 * the same type.
 */
package com.alvotra.photowidget.widgets;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.alvotra.photowidget.picker.AlbumBucketLoader;
import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import java.util.ArrayList;

public class PhotoFrameCommander {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile PhotoFrameCommander instance;
    CommandState state;
    PhotoWidgetDbHelper picker;
    Context context;
    /**
     * Field initializers run before the constructor body, so the observer exists before
     * registration; with a null handler, onChange runs on the thread delivering the change, and
     * scheduleMessage hands the work to the command thread.
     */
    private ContentObserver observer = new AlbumChangeObserver(this, null);
    private HandlerThread thread;
    private Handler handler;
    boolean updateWidgets;
    private String albumPath;
    private String albumTitle;


    public PhotoFrameCommander(Context context) {
        this.context = context;
        state = new CommandState(this);
        picker = PhotoWidgetDbHelper.getInstance(context.getApplicationContext());
        thread = new HandlerThread("PhotoFrameCmdThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new CommandHandler(this, thread.getLooper());
        // Registered once per instance, after the handler exists. The true flag also reports
        // changes to URIs below the image URI.
        registerObserver(this.context.getContentResolver());
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static PhotoFrameCommander getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoFrameCommander.class) {
                if (instance == null) {
                    instance = new PhotoFrameCommander(context);
                }
            }
        }
        return instance;
    }

    void scheduleMessage(int msgType) {
        // Removing pending messages of the same type first debounces them: with the 15 s delay, a
        // burst of media changes yields one type 1 message 15 s after the last change.
        handler.removeMessages(msgType);
        Message msg = Message.obtain();
        msg.what = msgType;

        if (msgType == 1) {
            handler.sendMessageDelayed(msg, 15000);
        } else if (msgType == 4) {
            handler.sendMessageDelayed(msg, 3000);
        } else {
            // Types 2, 3 and any other type go out at once, after any older copy is removed.
            handler.sendMessage(msg);
        }
    }

    private void registerObserver(ContentResolver resolver) {
        resolver.registerContentObserver(AlbumBucketLoader.getImageUri(), true, observer);
    }

    // Returns whether the command is known and sets whether it refreshes the widgets.
    final boolean handleCommand(int command) {
        // Reset first so a type 2 or 4 after a type 1 doesn't inherit a true flag; only types 1
        // and 3 leave it true.
        updateWidgets = false;
        switch (command) {
            case 1:
                updateWidgets = true;
                break;
            case 2:
                break;
            case 3:
                updateWidgets = true;
                break;
            case 4:
                updateWidgets = false;
                break;
            default:
                return false;

        }

        return true;
    }

    public PhotoWidgetDbHelper getPicker() {
        return this.picker;
    }

    public void setAlbumByPath(final String albumPath, final String albumTitle, final int appWidgetId) {
        // A null path returns early with no database write and no message.
        if (albumPath == null) return;
        // Mode 1 stores the path itself as the album id.
        picker.setIsAlbum(appWidgetId, 1);
        picker.setAlbumTitle(appWidgetId, albumTitle);
        picker.setAlbumId(appWidgetId, albumPath);
        this.albumPath = albumPath;
        this.albumTitle = albumTitle;
        // state.index is set before scheduling because the queued message carries arg1 0, so the
        // handler refreshes this widget.
        state.index = appWidgetId;
        scheduleMessage(3);
    }

    public void setAlbumByList(ArrayList<String> albumIds, String albumTitle, int appWidgetId) {
        if (albumIds == null) return;
        // Mode 0 stores an explicit id list with its size as count, an empty album id, and forgets
        // the path.
        picker.setIsAlbum(appWidgetId, 0);
        picker.setUniqueArrays(appWidgetId, albumIds);
        picker.setCount(appWidgetId, albumIds.size());
        picker.setAlbumTitle(appWidgetId, albumTitle);
        picker.setAlbumId(appWidgetId, "");
        this.albumTitle = albumTitle;
        this.albumPath = null;
        state.index = appWidgetId;
        scheduleMessage(3);
    }

    public void setShuffledAlbum(ArrayList<String> albumIds, String albumTitle, int appWidgetId) {
        if (albumIds == null) return;
        // Mode 2 stores the list and an empty album id like mode 0 but writes no count.
        picker.setIsAlbum(appWidgetId, 2);
        picker.setUniqueArrays(appWidgetId, albumIds);
        picker.setAlbumTitle(appWidgetId, albumTitle);
        picker.setAlbumId(appWidgetId, "");
        this.albumTitle = albumTitle;
        this.albumPath = null;
        state.index = appWidgetId;
        scheduleMessage(3);
    }
}
