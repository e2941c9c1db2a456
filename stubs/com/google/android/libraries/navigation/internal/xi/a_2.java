// Stand-in for the Google Navigation SDK's minified result callback (not served).
package com.google.android.libraries.navigation.internal.xi;

public interface a_2 {
    void a(Object result);
}
