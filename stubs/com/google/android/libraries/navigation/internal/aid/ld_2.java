// Stand-in for the Google Navigation SDK's minified better-route prompt details (a proto, not
// served): the prompt's details (d).
package com.google.android.libraries.navigation.internal.aid;

public final class ld_2 {
    public jt d;
}
