// Stand-in for the Google Navigation SDK's minified reopen-closure prompt config (a proto, not
// served): a holds the set bits of b (1), c (2), d (8) and f (32); g is the default instance.
package com.google.android.libraries.navigation.internal.agn;

public final class pd_2 {
    public static final pd_2 g = new pd_2();
    public int a;
    public int b;
    public int c;
    public long d;
    public long e;
    public long f;
}
