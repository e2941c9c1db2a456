// Stand-in for the Google Navigation SDK's minified closure incident (not served): its id (a())
// and road name (b()); OnRouteIncident and OffRouteIncident are the first commit's kinds.
package com.google.android.libraries.navigation.internal.ts;

public abstract class e_2 {
    public abstract long a();

    public abstract String b();
}
