// Stand-in for Fabric's entry point; no registry serves it. Starts nothing: there is no crash reporting here.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    /**
     * Ignores the context and the kits and returns a new object on each call, unlike Fabric, which
     * keeps one shared instance.
     */
    public static Fabric with(Context context, Kit... kits) {
        return new Fabric();
    }
}
