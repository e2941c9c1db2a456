// Stand-in for the Google Navigation SDK's minified listener of the aggregated navigation state
// (not served).
package com.google.android.libraries.navigation.internal.sz;

public interface d {
    void c(b_2 navigationState);
}
