/*
 * Keeps one process-wide controller that records what a multi-photo widget should show and drives
 * updates on a background thread. The show methods write the widget's settings to the picker
 * database, remember the label and path, store the widget index in the shared state and queue
 * command 3. Commands go to a MultiShowHandler on its own HandlerThread, which calls applyCommand
 * to set playing and then asks MultiShowProvider to refresh.
 */
package com.alvotra.photowidget.multishow;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.alvotra.photowidget.picker.PhotoWidgetDbHelper;

import java.util.ArrayList;

public class MultiShowController {
    /**
     * Created lazily by getInstance with the first caller's context, so contexts from later
     * callers are ignored.
     */
    private static MultiShowController instance;
    private static boolean initialized;
    private Handler handler;
    private String label;
    Context context;

    MultiShowState state;

    boolean playing;
    private PhotoWidgetDbHelper picker;
    private String path;

    public MultiShowController(Context context) {
        this.context = context;
        state = new MultiShowState(this);
        picker = PhotoWidgetDbHelper.getInstance(context.getApplicationContext());
        HandlerThread thread = new HandlerThread("MuitiFrameCmdThread", 10);
        thread.start();
        handler = new MultiShowHandler(this, thread.getLooper());
    }

    // Command 1 is delayed by 8 s and command 4 by 3 s; any other command is sent at once.
    private void sendCommand(int command) {
        // Removing first collapses a burst of the same command to one and restarts the delay. For
        // example, calling with command 1 twice, 5 s apart, fires it once, 13 s after the first
        // call.
        handler.removeMessages(command);
        Message messageObj = Message.obtain();
        messageObj.what = command;
        if (command == 1) {
            handler.sendMessageDelayed(messageObj, 8000);
        } else if (command == 4) {
            handler.sendMessageDelayed(messageObj, 3000);
        } else {
            handler.sendMessage(messageObj);
        }
    }

    public static MultiShowController getInstance(Context context) {
        if (instance == null) {
            instance = new MultiShowController(context);
        }
        return instance;
    }

    public void clearCommands() {
        if (handler != null) {
            // A null token removes every pending message and runnable, including delayed commands
            // 1 and 4.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void showPath(String path, String label, int index) {
        // A null path leaves both the database and the state unchanged.
        if (path == null) {
            return;
        }

        // Type 1 marks a path-based album, while the interval list writes 0 and the frame list
        // writes 2.
        this.picker.setIsAlbum(index, 1);
        this.picker.setAlbumTitle(index, label);
        this.picker.setAlbumId(index, path);
        this.path = path;
        this.label = label;
        this.state.index = index;
        sendCommand(3);
    }

    public void showIntervalList(ArrayList list, String label, int index) {
        if (list == null) {
            return;
        }
        this.picker.setIsAlbum(index, 0);
        this.picker.setUniqueArrays(index, list);
        // Only the interval list stores a count.
        this.picker.setCount(index, list.size());
        this.picker.setAlbumTitle(index, label);
        // An empty album id replaces any path that showPath stored for this index.
        this.picker.setAlbumId(index, "");
        this.label = label;
        this.path = null;
        this.state.index = index;
        sendCommand(3);
    }

    public PhotoWidgetDbHelper getPicker() {
        return this.picker;
    }

    public void showFrameList(ArrayList list, String label, int index) {
        if (list == null) {
            return;
        }
        this.picker.setIsAlbum(index, 2);
        this.picker.setUniqueArrays(index, list);
        this.picker.setAlbumTitle(index, label);
        this.picker.setAlbumId(index, "");
        this.label = label;
        this.path = null;
        this.state.index = index;
        sendCommand(3);
    }

    // Returns whether the command is known; commands 1 and 3 set playing, 2 and 4 clear it.
    final boolean applyCommand(int command) {
        // playing is reset first, so an unknown command leaves it false.
        this.playing = false;
        if (command != 1) {
            if (command != 2) {
                if (command != 3) {
                    if (command != 4) {
                        return false;
                    }
                    this.playing = false;
                } else {
                    this.playing = true;
                }
            }
        } else {
            this.playing = true;
        }
        return true;
    }
}
