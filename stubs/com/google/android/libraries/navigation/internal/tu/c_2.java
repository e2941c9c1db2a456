// Stand-in for the Google Navigation SDK's minified road closure reporting listener (not served).
package com.google.android.libraries.navigation.internal.tu;

public interface c_2 {
    void b(boolean enabled);

    void a(e_2 params);
}
