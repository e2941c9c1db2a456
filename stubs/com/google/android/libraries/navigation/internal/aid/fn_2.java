// Stand-in for the Google Navigation SDK's minified problem geometry (a proto, not served): the
// case b is 1 when c holds a polyline (ab_2).
package com.google.android.libraries.navigation.internal.aid;

public final class fn_2 {
    public static final fn_2 e = new fn_2();
    public int b;
    public Object c;
}
