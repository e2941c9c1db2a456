// Stand-in for the Google Navigation SDK's minified copy of the empty immutable map (not served):
// Guava's empty ImmutableBiMap (served) under fa_2.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ImmutableBiMap;

public final class ly {
    public static final fa_2<Object, Object> b = new fa_2<>(ImmutableBiMap.of());

    private ly() {}
}
