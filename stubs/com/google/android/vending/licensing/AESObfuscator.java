// Stand-in for the licensing library's obfuscator: holds its arguments; the refusing checker
// stores nothing, so nothing is obfuscated.
package com.google.android.vending.licensing;

public class AESObfuscator {
    public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
    }
}
