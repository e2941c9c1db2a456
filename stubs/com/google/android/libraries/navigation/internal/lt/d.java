// Stand-in for the Google Navigation SDK's minified metric keys of its location pipeline (not
// served): a, the indoor mode's metric.
package com.google.android.libraries.navigation.internal.lt;

public final class d {
    public static final d a = new d();

    private d() {}
}
