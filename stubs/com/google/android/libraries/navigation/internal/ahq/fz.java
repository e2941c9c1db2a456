// Stand-in for the Google Navigation SDK's minified kinds of traffic legend (not served): a plain
// traffic, b an incident (a jam with an incident or a closure).
package com.google.android.libraries.navigation.internal.ahq;

public final class fz {
    public static final int a = 1;
    public static final int b = 2;

    private fz() {}
}
