// Stand-in for the Google Navigation SDK's minified navigation prompt (not served): when it
// expires (b()), how long it shows (f()), its kind (h()) and two flags of the prompt (i(), j()).
package com.google.android.libraries.navigation.internal.tr;

import java.time.Duration;
import java.time.Instant;

public abstract class a_2 {
    public abstract Instant b();

    public abstract Duration f();

    public abstract p_2 h();

    public abstract boolean i();

    public abstract boolean j();
}
