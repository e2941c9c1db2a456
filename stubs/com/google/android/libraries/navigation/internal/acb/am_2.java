// Stand-in for the Google Navigation SDK's minified pair (not served): a and b as given.
package com.google.android.libraries.navigation.internal.acb;

public final class am_2 {
    public final Object a;
    public final Object b;

    public am_2(Object first, Object second) {
        this.a = first;
        this.b = second;
    }
}
