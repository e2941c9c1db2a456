// Stand-in for the Google Navigation SDK's minified list of routes (not served): i() is the route
// being followed.
package com.google.android.libraries.navigation.internal.bf;

public class bg_2 {
    private final bf_2 current;

    public bg_2(bf_2 current) {
        this.current = current;
    }

    public bf_2 i() {
        return current;
    }
}
