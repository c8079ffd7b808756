/*
 * Timer task that ends the whole process once no media scan is flagged. It reads MediaScanning
 * from the private PhotoWidget preferences.
 */
package com.alvotra.photowidget.dialog;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimerTask;

class MediaScanExitTask extends TimerTask {

        final OptionDialog dialog;
        final Context context;

        MediaScanExitTask(OptionDialog dialogin, Context contextin) {
            dialog = dialogin;
            context = contextin;
        }

        @Override
        public void run() {

            SharedPreferences mediaSettings = context
            .getSharedPreferences("PhotoWidget", Context.MODE_PRIVATE);
            // A missing key reads as false, so an absent flag also counts as a finished scan and
            // leads to System.exit(0).
            boolean scanDone = !mediaSettings.getBoolean("MediaScanning", false);
            if (scanDone) {
                System.exit(0);
            }
        }

    }
