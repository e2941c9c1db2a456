// Stand-in for the Google Navigation SDK's minified observation message (a proto, not served); d
// is the default instance.
package com.google.android.libraries.navigation.internal.agr;

public class d {
    public static final d d = new d();
}
