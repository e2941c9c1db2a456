// Stand-in for the Google Navigation SDK's minified copy of a hash bidirectional map (not served):
// Guava's HashBiMap (served) does the work.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.BiMap;
import com.google.common.collect.ForwardingMap;
import com.google.common.collect.HashBiMap;
import java.util.Map;

public final class ec_2<K, V> extends ForwardingMap<K, V> {
    private final BiMap<K, V> map;

    private ec_2(BiMap<K, V> map) {
        this.map = map;
    }

    public static <K, V> ec_2<K, V> a() {
        return new ec_2<>(HashBiMap.create());
    }

    @Override
    protected Map<K, V> delegate() {
        return map;
    }

    /** The same entries keyed by value; changes show in both. */
    public ec_2<V, K> i() {
        return new ec_2<>(map.inverse());
    }
}
