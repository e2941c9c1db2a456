// Stand-in for the Google Navigation SDK's minified log levels (not served).
package com.google.android.libraries.navigation.internal.yv;

import java.util.logging.Level;

public final class a_2 {
    private a_2() {}

    /** The level of the SDK's warnings. */
    public static final Level a = Level.WARNING;
}
