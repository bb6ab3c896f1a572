// Stand-in for the Fabric SDK entry point of the Crashlytics crash-reporting service (not served by the package
// registries reached here). It does nothing: no network, no crash handler; it only lets MainActivity run.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Crashlytics... kits) {
        return INSTANCE;
    }
}
