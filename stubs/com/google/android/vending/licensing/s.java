// Stand-in for the licensing library's server-managed policy under its short name.
package com.google.android.vending.licensing;

import android.content.Context;

public class s extends ServerManagedPolicy {
    public s(Context context, AESObfuscator obfuscator) {
        super(context, obfuscator);
    }
}
