/*
 * Turns every change under the observed media URI into a type 1 message for the commander, which
 * delays it 15 s and merges repeats.
 */
package com.alvotra.photowidget.widgets;

import android.database.ContentObserver;
import android.os.Handler;

class AlbumChangeObserver extends ContentObserver {
    final PhotoFrameCommander owner;

    AlbumChangeObserver(PhotoFrameCommander commander, Handler handler) {
        super(handler);
        owner = commander;
    }

    @Override
    public void onChange(boolean selfChange) {
        owner.scheduleMessage(1);
    }
}
