// Stand-in for the licensing library's callback under its short name: a = allow, b = dontAllow,
// c = applicationError.
package com.google.android.vending.licensing;

public interface l extends LicenseCheckerCallback {
    void a(int reason);

    void b(int reason);

    void c(int errorCode);

    @Override
    default void allow(int reason) {
        a(reason);
    }

    @Override
    default void dontAllow(int reason) {
        b(reason);
    }

    @Override
    default void applicationError(int errorCode) {
        c(errorCode);
    }
}
