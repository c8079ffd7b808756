// Stand-in for the analytics start-up call (no registry serves it): does nothing.
package com.google.firebase;

import android.content.Context;

public class b_2 {
    public static void a(Context context) {
    }
}
