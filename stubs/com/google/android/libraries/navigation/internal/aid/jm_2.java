// Stand-in for the Google Navigation SDK's minified prompt hints (a proto, not served); f is the
// default instance.
package com.google.android.libraries.navigation.internal.aid;

public final class jm_2 {
    public static final jm_2 f = new jm_2();
}
