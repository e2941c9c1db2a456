// Stand-in for the Google Navigation SDK's minified clock (not served): now (a()) and the
// milliseconds since boot (d()).
package com.google.android.libraries.navigation.internal.nq;

import java.time.Instant;

public interface a_2 {
    Instant a();

    long d();
}
