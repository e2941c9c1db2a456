// Stand-in for the Google Navigation SDK's minified copy of the empty immutable set (not served):
// Guava's (served).
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ImmutableSet;

public final class lt {
    public static final ImmutableSet<Object> a = ImmutableSet.of();

    private lt() {}
}
