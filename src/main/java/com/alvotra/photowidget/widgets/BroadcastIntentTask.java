/*
 * A TimerTask that sends one stored intent as a broadcast through the given context, on the
 * timer's thread, each time it runs.
 */
package com.alvotra.photowidget.widgets;

import android.content.Context;
import android.content.Intent;

import java.util.TimerTask;

final class BroadcastIntentTask extends TimerTask {
    final Context context;
    final Intent intent;

    BroadcastIntentTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void run() {
        context.sendBroadcast(intent);
    }
}
