// Stand-in for the Google Navigation SDK's minified location controller (not served): the latest
// location, or null.
package com.google.android.libraries.navigation.internal.dq;

import com.google.android.libraries.navigation.internal.dv.t_2;

public interface a_2 {
    t_2 a();
}
