// Stand-in for the Google Navigation SDK's minified copy of an immutable set (not served): Guava's
// ImmutableSet (served); d is the empty one.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ImmutableSet;

public final class es {
    public static final ImmutableSet<Object> d = ImmutableSet.of();

    private es() {}
}
