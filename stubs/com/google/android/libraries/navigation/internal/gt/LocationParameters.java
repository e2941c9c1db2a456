// Stand-in for the Google Navigation SDK's location parameters of its client parameters (not
// served): the location pipeline's message (d, null when the server sent none), the cell level (f)
// and the minutes (g) of a location's bounds.
package com.google.android.libraries.navigation.internal.gt;

import com.google.android.libraries.navigation.internal.proto.em_2;

public final class LocationParameters {
    public final em_2 d;
    public final int f;
    public final long g;

    public LocationParameters(em_2 pipeline, int cellLevel, long minutes) {
        this.d = pipeline;
        this.f = cellLevel;
        this.g = minutes;
    }
}
