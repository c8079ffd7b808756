/*
 * Background service that starts a SingleMediaScanner, using the MediaScanning flag in the
 * PhotoWidget preferences as a guard. onHandleIntent skips the start while the flag is true and
 * sets it just before starting. onDestroy clears it once the service stops after its queued
 * intents. A failure in the scanner's constructor is ignored, and the flag stays set until
 * onDestroy.
 */
package com.alvotra.photowidget.picker;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class MediaScanService extends IntentService {
    public MediaScanService(){
        super("MediaScanService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PhotoWidget", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("MediaScanning", false);
        editor.apply();
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("PhotoWidget", Context.MODE_PRIVATE);
        boolean mediaScanning = prefs.getBoolean("MediaScanning", false);
        if(!mediaScanning){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("MediaScanning", true);
            editor.apply();
            try {
                new SingleMediaScanner(getApplicationContext());
            }catch(Exception e) {
            }
        }
    }
}
