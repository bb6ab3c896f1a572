// Stand-in for the Crashlytics crash-reporting kit (not served by the package registries reached here).
// It reports nothing anywhere; it only lets MainActivity's Fabric.with(this, new Crashlytics()) run.
package com.crashlytics.android;

public class Crashlytics {
    public Crashlytics() {
    }
}
