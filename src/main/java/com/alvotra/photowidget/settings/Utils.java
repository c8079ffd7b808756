package com.alvotra.photowidget.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class Utils {

    /** True when some installed activity can be started with the intent. */
    public static boolean canResolveIntent(Context context, Intent intent) {
        return !context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }
}
