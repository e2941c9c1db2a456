// Stand-in for the Google Navigation SDK's minified argument checks (not served).
package com.google.android.libraries.navigation.internal.afh;

public final class w_2 {
    private w_2() {}

    /** The value, or a NullPointerException that names it when it is null. */
    public static <T> T k(T value, String name) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
        return value;
    }
}
