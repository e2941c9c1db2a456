// Stand-in for the Google Navigation SDK's client parameters message (minified name unknown, a
// proto, not served): its flags (a), of which aK turns the location pipeline's randomized
// parameters on.
package com.google.android.libraries.navigation.internal.agn;

public final class ClientParameters {
    public final Flags a = new Flags();

    public static final class Flags {
        public boolean aK;
    }
}
