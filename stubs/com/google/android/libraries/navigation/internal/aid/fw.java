// Stand-in for the Google Navigation SDK's minified traffic alert types (a proto enum's numbers,
// not served): a is the unknown type, u the traffic problem; a(number) is 0 for a number it lacks.
package com.google.android.libraries.navigation.internal.aid;

public final class fw {
    public static final int a = 1;
    public static final int u = 21;

    private fw() {}

    public static int a(int number) {
        return number >= a && number <= u ? number : 0;
    }
}
