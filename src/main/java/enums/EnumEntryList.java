/*
 * A read-only list over an enum's values. AbstractList supplies iteration, equality and hashing,
 * and it throws on add, set or remove.
 */
package enums;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * EnumEntries over a copy of an enum's values() array.
 */
public final class EnumEntryList<E extends Enum<E>> extends AbstractList<E> implements EnumEntries<E>, RandomAccess {
    private final E[] entries;

    EnumEntryList(E[] entries) {
        // Cloned so that later writes to the caller's array never show through.
        this.entries = entries.clone();
    }

    @Override
    public E get(int index) {
        return entries[index];
    }

    @Override
    public int size() {
        return entries.length;
    }
}
