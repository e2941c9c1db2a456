// Stand-in for the Google Navigation SDK's minified road name (a proto, not served): the text (b).
package com.google.android.libraries.navigation.internal.aid;

public final class aj_2 {
    public static final aj_2 f = new aj_2();
    public String b;
}
