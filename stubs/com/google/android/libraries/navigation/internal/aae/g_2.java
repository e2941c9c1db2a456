// Stand-in for the Google Navigation SDK's minified builder of an API call's details (not served):
// b is whether a cancel may interrupt.
package com.google.android.libraries.navigation.internal.aae;

public final class g_2 {
    public boolean b;

    public k_2 a() {
        return new k_2(b);
    }
}
