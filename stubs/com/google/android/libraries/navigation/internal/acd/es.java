// Stand-in for the Google Navigation SDK's minified copy of an immutable set (not served): Guava's
// ImmutableSet (served) holds the elements; d is the empty one.
package com.google.android.libraries.navigation.internal.acd;

import com.google.common.collect.ForwardingSet;
import com.google.common.collect.ImmutableSet;
import java.util.Set;

public class es<E> extends ForwardingSet<E> {
    public static final es<Object> d = new es<>(ImmutableSet.of());
    private final ImmutableSet<E> elements;

    public es(ImmutableSet<E> elements) {
        this.elements = elements;
    }

    @Override
    protected Set<E> delegate() {
        return elements;
    }
}
