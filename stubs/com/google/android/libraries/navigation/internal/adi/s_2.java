// Stand-in for the Google Navigation SDK's minified copy of an async callable (not served): a()
// starts the work and returns its future.
package com.google.android.libraries.navigation.internal.adi;

public interface s_2<V> {
    bk_2<V> a() throws Exception;
}
