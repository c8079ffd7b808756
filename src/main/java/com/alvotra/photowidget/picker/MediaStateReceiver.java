/*
 * Responds to storage mount, unmount and scan-finished broadcasts by making the picker rescan and
 * redraw. Each of the four recognised actions runs the same two steps, scanMedia then
 * refreshAdapter, and any other action is ignored. The picker registers it in onResume and
 * unregisters it in onPause, so it acts only while the picker is resumed.
 */
package com.alvotra.photowidget.picker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class MediaStateReceiver extends BroadcastReceiver {
    final PhotoPicker picker;

    MediaStateReceiver(PhotoPicker picker) {
        this.picker = picker;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if(intent.getAction().equals("android.intent.action.MEDIA_UNMOUNTED")) {
            if(PhotoPicker.DEBUG) {
                Log.v("PhotoPicker", "get ACTION_MEDIA_UNMOUNTED");
            }

            // refreshAdapter runs at once on the current items. The rescan's results arrive later
            // through the loader, which refreshes the adapter again.
            picker.scanMedia();
            picker.refreshAdapter();
        } else if(intent.getAction().equals("android.intent.action.MEDIA_MOUNTED")) {
            if(PhotoPicker.DEBUG) {
                Log.v("PhotoPicker", "get ACTION_MEDIA_MOUNTED");
            }

            picker.scanMedia();
            picker.refreshAdapter();
        } else if(intent.getAction().equals("android.intent.action.MEDIA_SCANNER_FINISHED")) {
            if(PhotoPicker.DEBUG) {
                Log.v("PhotoPicker", "get ACTION_MEDIA_SCANNER_FINISHED");
            }

            picker.scanMedia();
            picker.refreshAdapter();
        } else if(intent.getAction().equals("android.photoframe.action.MEDIA_SCANNER_FINISHED")) {
            if(PhotoPicker.DEBUG) {
                Log.v("PhotoPicker", "get INTENT_MEDIA_SCAN_FINISHED");
            }

            picker.scanMedia();
            picker.refreshAdapter();
        }

    }
}
