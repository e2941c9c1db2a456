// Stand-in for the Google Navigation SDK's minified road of an alert (a proto, not served): its
// name (c).
package com.google.android.libraries.navigation.internal.aid;

public final class gy {
    public aj_2 c;
}
