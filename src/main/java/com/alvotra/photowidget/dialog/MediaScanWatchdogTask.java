/*
 * Timer task that checks the private PhotoWidget preferences and exits the process when
 * MediaScanning is not set.
 */
package com.alvotra.photowidget.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimerTask;

class MediaScanWatchdogTask extends TimerTask {

        final OptionDialog dialog;
        final Context context;

        MediaScanWatchdogTask(OptionDialog dialogin, Context contextin) {
            dialog = dialogin;
            context = contextin;
        }

        @Override
        public void run() {

            SharedPreferences mediaSettings = context
            .getSharedPreferences("PhotoWidget", Context.MODE_PRIVATE);
            // The default of false means an absent key is treated the same as a completed scan,
            // which stops the process.
            boolean scanDone = !mediaSettings.getBoolean("MediaScanning", false);
            if (scanDone) {
                System.exit(0);
            }
        }

    }
