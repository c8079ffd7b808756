/*
 * Runs on the commander's background looper and turns each queued message type into a widget
 * refresh. handleCommand checks the type and sets updateWidgets first, and this handler then reads
 * that flag on the same thread. Types 2 and 4 redraw the views directly. Types 1 and 3 refresh the
 * services of widgets whose slideshow is on.
 */
package com.alvotra.photowidget.widgets;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CommandHandler extends Handler {
    final PhotoFrameCommander owner;

    public CommandHandler(final PhotoFrameCommander commander, Looper looper) {
        super(looper);
        owner = commander;
    }

    @Override
    public void handleMessage(Message msg) {
        int messageType = msg.what;

        // A nonzero arg1 replaces the target widget id; zero keeps the id the commander's album
        // setters stored before scheduling.
        if (msg.arg1 != 0) {
            owner.state.index = msg.arg1;
        }

        // -1 is skipped outright; other unknown types do nothing because handleCommand returns
        // false for them.
        if (messageType != -1) {
            if (owner.handleCommand(messageType)) {
                if (!owner.updateWidgets) {
                    // Type 2 redraws all views through the provider at once; type 4 asks the
                    // service thread for an environment update of the target widget after 100 ms.
                    if (messageType != 4) {
                        PhotoFrameWidgetProvider.updateRemoteViews(owner.context, (String) null);
                    } else {
                        PhotoFrameWidgetService.postDelayedUpdate(owner.context, owner.state.index, 100);
                    }
                } else {
                    // Type 1 comes from media changes and isn't tied to one widget, so every
                    // placed widget is checked and each one with a slideshow is refreshed on its
                    // own.
                    if (messageType == 1) {
                        ComponentName name = new ComponentName(owner.context, PhotoFrameWidgetProvider.class);
                        int[] appWidgetIds = AppWidgetManager.getInstance(owner.context).getAppWidgetIds(name);
                        for (int i = 0; i < appWidgetIds.length; i++) {
                            if (owner.picker.isSlideshow(appWidgetIds[i])) {
                                PhotoFrameWidgetProvider.refreshWidgetServices(owner.context, new int[]{ appWidgetIds[i]});
                            }
                        }
                    } else {
                        // Type 3 follows an album change for state.index; only a widget with its
                        // slideshow on gets its service refreshed.
                        if (owner.picker.isSlideshow(owner.state.index)) {
                            PhotoFrameWidgetProvider.refreshWidgetServices(owner.context, new int[]{ owner.state.index});
                        }
                    }
                }
            }
        }
    }
}
