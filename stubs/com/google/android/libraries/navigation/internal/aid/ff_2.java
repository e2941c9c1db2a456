// Stand-in for the Google Navigation SDK's minified place of a problem on a route (a proto, not
// served): meters from the route's start (b), its length in meters (c) and the trip index (d).
package com.google.android.libraries.navigation.internal.aid;

public final class ff_2 {
    public static final ff_2 e = new ff_2();
    public int b;
    public int c;
    public int d;
}
