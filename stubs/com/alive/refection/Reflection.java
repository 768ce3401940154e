// Stand-in for the vendored FreeReflection library (com.alive.refection.Reflection), which lifts Android's
// hidden-API limits on a device. The JVM that runs the app here (Robolectric) has no such limits: nothing to lift.
package com.alive.refection;

import android.content.Context;

public class Reflection {
    /** Returns 0, FreeReflection's success code. */
    public static int unseal(Context context) {
        return 0;
    }
}
