// Stand-in for the Google Navigation SDK's minified builder of an immutable map (not served):
// Guava's ImmutableMap.Builder (served) does the work.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ImmutableMap;

public final class fw<K, V> {
    private final ImmutableMap.Builder<K, V> builder = ImmutableMap.builder();

    public fw<K, V> b(K key, V value) {
        builder.put(key, value);
        return this;
    }

    public ImmutableMap<K, V> a() {
        return builder.buildOrThrow();
    }
}
