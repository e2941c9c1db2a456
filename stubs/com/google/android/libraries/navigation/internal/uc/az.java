// Stand-in for the Google Navigation SDK's minified navigation prompt dispatcher (not served): it
// takes a prompt to show.
package com.google.android.libraries.navigation.internal.uc;

import com.google.android.libraries.navigation.internal.tr.a_2;

public interface az {
    void d(a_2 prompt);
}
