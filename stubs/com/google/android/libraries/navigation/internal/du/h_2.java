// Stand-in for the Google Navigation SDK's minified location sample event (not served): its time in
// milliseconds (a), latitude (b), longitude (c) and accuracy in meters (d).
package com.google.android.libraries.navigation.internal.du;

public class h_2 extends com.google.android.libraries.navigation.internal.ig.a_2 {
    public final long a;
    public final double b;
    public final double c;
    public final float d;

    public h_2(long timeMillis, double latitude, double longitude, float accuracy) {
        this.a = timeMillis;
        this.b = latitude;
        this.c = longitude;
        this.d = accuracy;
    }
}
