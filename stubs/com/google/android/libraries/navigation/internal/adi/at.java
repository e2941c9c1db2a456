// Stand-in for the Google Navigation SDK's minified future callback (not served): a on failure,
// b on success.
package com.google.android.libraries.navigation.internal.adi;

public interface at {
    void a(Throwable failure);

    void b(Object result);
}
