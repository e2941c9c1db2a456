// Stand-in for the Google Navigation SDK's minified problem geometry (a proto, not served): the
// case b is 1 when c holds a polyline (ab_2); bit 1 of a is set when the traffic legend d is.
package com.google.android.libraries.navigation.internal.aid;

public final class fn_2 {
    public static final fn_2 e = new fn_2();
    public int a;
    public int b;
    public Object c;
    public fm_2 d;
}
