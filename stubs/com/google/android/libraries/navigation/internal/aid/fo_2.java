// Stand-in for the Google Navigation SDK's minified traffic problem message (a proto, not served):
// its kind (d, numbers of ail.ad_2), where it lies on the route (k) and its polyline off it (m).
package com.google.android.libraries.navigation.internal.aid;

public final class fo_2 {
    public static final fo_2 w = new fo_2();
    public int d;
    public ff_2 k;
    public fn_2 m;
}
