// Stand-in for the Google Navigation SDK's clock (not served): now.
package com.google.android.libraries.navigation.internal.nq;

import java.time.Instant;

public interface Clock {
    Instant now();
}
