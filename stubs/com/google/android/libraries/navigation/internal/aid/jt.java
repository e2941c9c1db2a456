// Stand-in for the Google Navigation SDK's minified prompt details (a proto, not served): the
// hints (i); l is the default instance.
package com.google.android.libraries.navigation.internal.aid;

public final class jt {
    public static final jt l = new jt();
    public jm_2 i;
}
