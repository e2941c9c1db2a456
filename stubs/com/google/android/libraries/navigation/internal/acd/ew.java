// Stand-in for the Google Navigation SDK's minified builder of an immutable bidirectional map
// (not served): Guava's ImmutableBiMap.Builder (served) does the work.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ImmutableBiMap;

public final class ew<K, V> {
    private final ImmutableBiMap.Builder<K, V> builder = ImmutableBiMap.builder();

    /** Adds an entry; a repeated key or value fails when the map is built. */
    public ew<K, V> f(K key, V value) {
        builder.put(key, value);
        return this;
    }

    public fa_2<K, V> c() {
        return new fa_2<>(builder.buildOrThrow());
    }
}
