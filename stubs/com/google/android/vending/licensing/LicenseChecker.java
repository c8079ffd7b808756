// Stand-in for the licensing library's checker. No licence server can be reached, so every check
// is refused: the callback's dontAllow runs on a background thread, as the library's answers do.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
    public LicenseChecker(Context context, ServerManagedPolicy policy, String encodedPublicKey) {
    }

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.dontAllow(ServerManagedPolicy.NOT_LICENSED);
            }
        }).start();
    }

    public synchronized void onDestroy() {
    }
}
