// The Navigation SDK's protobuf-lite runtime under its minified names (not served): its array-backed
// list's shared empty array, which a message reads and does not use.
package com.google.android.libraries.navigation.internal.aiz;

public final class dj_2 {
    public static final Object[] a = new Object[0];
}
