// Stand-in for the licensing library's checker. No licence server can be reached, so every check
// is refused: the callback's dontAllow runs on the checker's own background thread, which runs a
// Looper, as the library's answers do.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

public class LicenseChecker {
    private final Handler handler;

    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
        HandlerThread thread = new HandlerThread("background thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
            }
        });
    }

    public synchronized void onDestroy() {
        handler.getLooper().quit();
    }
}
