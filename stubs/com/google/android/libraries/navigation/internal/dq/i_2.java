// Stand-in for the Google Navigation SDK's minified listener of location samples (not served).
package com.google.android.libraries.navigation.internal.dq;

public interface i_2 {
    void a(com.google.android.libraries.navigation.internal.dv.t_2 sample);
}
