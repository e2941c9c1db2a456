// Stand-in for the Google Navigation SDK's minified location pipeline message (a proto, not
// served); a is its default instance.
package com.google.android.libraries.navigation.internal.ahc;

public class p_2 {
    public static final p_2 a = new p_2();
}
