// Stand-in for the Google Navigation SDK's minified copy of an async function (not served): a()
// starts the work on the input and returns its future.
package com.google.android.libraries.navigation.internal.adi;

public interface t_2<I, O> {
    bk_2<O> a(I input) throws Exception;
}
