// Stand-in for the licensing library's server-managed policy. The licence server is not here:
// LicenseChecker refuses every check.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy {
    /** The server's answer for an unlicensed user. */
    public static final int NOT_LICENSED = 0x0231;

    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
