// Stand-in for the Google Navigation SDK's minified traffic alert helpers (not served): an alert's
// title (O) and incident id (M).
package com.google.android.libraries.navigation.internal.vb;

import com.google.android.libraries.navigation.internal.aid.er;

public final class f_2 {
    private f_2() {}

    public static String O(er alert) {
        return alert.title;
    }

    public static long M(er alert) {
        return alert.incidentId;
    }
}
