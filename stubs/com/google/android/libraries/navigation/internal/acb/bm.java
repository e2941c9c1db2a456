// Stand-in for the Google Navigation SDK's minified copy of a supplier (not served).
package com.google.android.libraries.navigation.internal.acb;

public interface bm<T> {
    T bj();
}
