/*
 * Stand-in (plain) for Fabric (io.fabric.sdk.android), which is not served here: starting it with
 * its kits only logs which kits were given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        for (Object kit : kits) {
            Log.i("Fabric", "kit " + kit.getClass().getName());
        }
    }
}
