// Stand-in for the Google Navigation SDK's minified copy of a function (not served).
package com.google.android.libraries.navigation.internal.acb;

public interface z<F, T> {
    T a(F input);
}
