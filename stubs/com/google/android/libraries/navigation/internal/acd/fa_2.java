// Stand-in for the Google Navigation SDK's minified copy of an immutable bidirectional map (not
// served): Guava's ImmutableBiMap (served) does the work.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ForwardingMap;
import com.google.common.collect.ImmutableBiMap;
import java.util.Map;

public final class fa_2<K, V> extends ForwardingMap<K, V> {
    private final ImmutableBiMap<K, V> map;

    fa_2(ImmutableBiMap<K, V> map) {
        this.map = map;
    }

    @Override
    protected Map<K, V> delegate() {
        return map;
    }

    /** A copy of the map; a value found twice fails. */
    public static <K, V> fa_2<K, V> m(Map<? extends K, ? extends V> map) {
        return new fa_2<>(ImmutableBiMap.copyOf(map));
    }

    /** The same entries keyed by value. */
    public fa_2<V, K> i() {
        return new fa_2<>(map.inverse());
    }
}
