// Stand-in for the Google Navigation SDK's minified logging API (not served): a message is built
// with a lenient format and written to the Android log under the logger's tag.
package com.google.android.libraries.navigation.internal.acf;

public interface z {
    /** The call site's id; returns the API to log with. */
    z H(int siteId);

    void s();

    void t(String message);

    void v(String template, Object... args);

    void w(String template, Object... args);
}
