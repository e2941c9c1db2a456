// Stand-in for the Google Navigation SDK's minified better-route prompt (not served): its hints
// (k()), the routes (m()), the current route (n()), the better one (o()) and a flag (l()).
package com.google.android.libraries.navigation.internal.ur;

import com.google.android.libraries.navigation.internal.aid.jm_2;
import com.google.android.libraries.navigation.internal.bf.bf_2;
import com.google.android.libraries.navigation.internal.bf.bg_2;

public interface h_2 {
    jm_2 k();

    boolean l();

    bg_2 m();

    bf_2 n();

    bf_2 o();
}
