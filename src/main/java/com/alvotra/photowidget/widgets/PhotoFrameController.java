/*
 * Singleton that saves a widget's album choice to the picker database and queues refresh commands
 * for ControllerHandler on a private background HandlerThread. The album setters write the picker
 * rows, point state.index at the widget and send type 3 at once. Type 1 is delayed 8 s and type 4
 * is delayed 3 s. Unlike the commander it watches no content. release stops the thread and drops
 * the singleton, so the next getInstance builds a fresh one.
 */
package com.alvotra.photowidget.widgets;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import java.util.ArrayList;

public class PhotoFrameController {
    /**
     * volatile lets the double-checked locking in getInstance see a fully constructed controller;
     * release resets it to null.
     */
    private static volatile PhotoFrameController instance;
    PhotoFrameState state;
    private PhotoWidgetDbHelper picker;
    Context context;
    private HandlerThread thread;
    private Handler handler;
    boolean updateWidgets;
    private String albumPath;
    private String albumTitle;


    public PhotoFrameController(Context context) {
        this.context = context;
        state = new PhotoFrameState(this);
        picker = PhotoWidgetDbHelper.getInstance(context.getApplicationContext());
        thread = new HandlerThread("PhotoFrameThread", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new ControllerHandler(this, thread.getLooper());
    }

    public static PhotoFrameController getInstance(Context context) {
        if (instance == null) {
            synchronized (PhotoFrameController.class) {
                if (instance == null) {
                    instance = new PhotoFrameController(context);
                }
            }
        }
        return instance;
    }

    private void scheduleMessage(int msgType) {
        // Pending messages of the same type are dropped first, so repeated requests within the
        // delay collapse into one, sent after the last request.
        handler.removeMessages(msgType);
        Message msg = Message.obtain();
        msg.what = msgType;

        if (msgType == 1) {
            handler.sendMessageDelayed(msg, 8000);
        } else if (msgType == 4) {
            handler.sendMessageDelayed(msg, 3000);
        } else {
            handler.sendMessage(msg);
        }
    }


    // Returns whether the command is known and sets whether it refreshes the widgets.
    final boolean handleCommand(int command) {
        // Cleared first so only types 1 and 3 leave it true; unknown types return false and the
        // handler does nothing.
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

    /**
     * Clears every queued command but leaves the thread running, so later setters still work.
     */
    public void cancelPending() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setAlbumByPath(final String albumPath, final String albumTitle, final int appWidgetId) {
        // A null path returns early with no database write and no message.
        if (albumPath == null) return;
        picker.setIsAlbum(appWidgetId, 1);
        picker.setAlbumTitle(appWidgetId, albumTitle);
        picker.setAlbumId(appWidgetId, albumPath);
        this.albumPath = albumPath;
        this.albumTitle = albumTitle;
        // The queued message carries arg1 0, so the handler uses this stored id.
        state.index = appWidgetId;
        scheduleMessage(3);
    }

    public void setAlbumByList(ArrayList<String> albumIds, String albumTitle, int appWidgetId) {
        if (albumIds == null) return;
        // Mode 0 keeps an explicit id list plus its size as count; the album id becomes empty and
        // the path is forgotten.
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

    public void release() {
        if (handler != null) {
            // Queued commands are removed before quitting, so none of them run.
            handler.removeCallbacksAndMessages(null);
        }
        if (thread != null) {
            // quitSafely needs API 18; older versions fall back to quit.
            if (Build.VERSION.SDK_INT >= 18) {
                thread.quitSafely();
            } else {
                thread.quit();
            }
        }
        // A quit thread can't be restarted, so clearing the singleton makes getInstance create a
        // new controller with a new thread.
        instance = null;
    }

    public void setShuffledAlbum(ArrayList<String> albumIds, String albumTitle, int appWidgetId) {
        if (albumIds == null) return;
        // Mode 2 saves the list and an empty album id, with no count and no path.
        picker.setIsAlbum(appWidgetId, 2);
        picker.setUniqueArrays(appWidgetId, albumIds);
        picker.setAlbumTitle(appWidgetId, albumTitle);
        picker.setAlbumId(appWidgetId, "");
        this.albumTitle = albumTitle;
        this.albumPath = null;
        state.index = appWidgetId;
        scheduleMessage(3);
    }

    public PhotoWidgetDbHelper getPicker() {
        return this.picker;
    }
}
