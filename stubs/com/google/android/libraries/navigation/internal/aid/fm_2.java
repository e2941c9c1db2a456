// Stand-in for the Google Navigation SDK's minified traffic legend message (a proto, not served):
// the primary style's number (b) and, when bits 2, 4 and 8 of a are set, the second, third and
// fourth (c, d, e); f is the default instance.
package com.google.android.libraries.navigation.internal.aid;

public final class fm_2 {
    public static final fm_2 f = new fm_2();
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
}
