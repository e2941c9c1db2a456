// Stand-in for the Google Navigation SDK's minified location metric context (not served): e(key)
// gives the counter of a metric; the location pipeline's holders only keep the context.
package com.google.android.libraries.navigation.internal.lr;

public interface b_2 {
    Object e(com.google.android.libraries.navigation.internal.lt.d key);
}
