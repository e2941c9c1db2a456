// Stand-in for the Google Navigation SDK's minified logger (not served): one per class, logging to
// the Android log under the class's simple name.
package com.google.android.libraries.navigation.internal.acf;

import java.util.logging.Level;

public final class j_2 {
    /** The SDK's shared logger at warning level. */
    public static final z b = new h_2("NavSdk", Level.WARNING);

    private final String tag;

    private j_2(String tag) {
        this.tag = tag;
    }

    /** The logger of the class with this name. */
    public static j_2 d(String className) {
        return new j_2(className.substring(className.lastIndexOf('.') + 1));
    }

    /** The API that logs at this level. */
    public z e(Level level) {
        return new h_2(tag, level);
    }
}
