// Stand-in for the Google Navigation SDK's minified rerouting state (not served): b sets whether a
// reroute is under way, a reads it.
package com.google.android.libraries.navigation.internal.wo;

public class c_2 {
    private volatile boolean rerouting;

    public boolean a() {
        return rerouting;
    }

    public void b(boolean rerouting) {
        this.rerouting = rerouting;
    }
}
