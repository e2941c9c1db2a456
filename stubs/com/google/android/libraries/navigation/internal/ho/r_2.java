// Stand-in for the Google Navigation SDK's minified mid-trip report parameters (not served): b()
// is the parameters message (agn.pq).
package com.google.android.libraries.navigation.internal.ho;

public interface r_2 {
    Object b();
}
