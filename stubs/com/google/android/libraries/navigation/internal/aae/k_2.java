// Stand-in for the Google Navigation SDK's minified details of an API call (not served).
package com.google.android.libraries.navigation.internal.aae;

public final class k_2 {
    public final boolean a;

    k_2(boolean interrupt) {
        this.a = interrupt;
    }
}
