/*
 * Object set using open addressing with linear probing over a power-of-two array, where null marks
 * an empty slot. add probes from the element's hashed slot to a match or a free slot and doubles
 * the table once size reaches threshold. remove uses backward-shift deletion instead of
 * tombstones, so probe runs stay gap-free for later lookups. There is no synchronization.
 */
package util;

public final class OpenHashSet {
    final float loadFactor;

    int size; // number of elements in this set
    int threshold; // capacity * loadFactor
    Object[] table;
    int mask;

    public OpenHashSet() {
        // Gives a 16-slot table, mask 15 and threshold 12.
        this(16, 0.75f);
    }

    static int hash(int x) {
        // Multiplies, then XORs the high half into the low half so masking with a small table
        // still depends on high bits.
        int h = x * -1640531527;
        return h ^ h >>> 16;
    }

    public boolean add(Object o) {
        final Object[] a = table;
        int m = mask;

        // With 16 slots, mask 15 keeps the low four bits of the mixed hash.
        int pos = hash(o.hashCode()) & m;

        Object c = a[pos];
        if (c != null) {
            if (c.equals(o)) {
                return false;
            }
            // Walks forward with wraparound until it finds an equal element or an empty slot;
            // resizing before the table fills keeps an empty slot available while loadFactor is
            // below 1.
            for (; ; ) {
                if (c.equals(o)) {
                    return false;
                }
                pos = (pos + 1) & m;
                c = a[pos];
                if (c == null) {
                    break;
                }
            }
        }

        a[pos] = o;
        // With 16 slots the 12th insertion doubles the table to 32 and raises threshold to 24.
        if (++size >= threshold) {
            resize();
        }
        return true;
    }

    /**
     * Returns the backing array itself: its length is the capacity, not size, and empty slots hold
     * null.
     */
    public Object[] toArray() {
        return table;
    }

    void resize() {
        Object[] oldTable = table;

        int oldCapacity = oldTable.length;
        int newCapacity = oldCapacity << 1;
        int mask2 = newCapacity - 1;
        Object[] newTable = new Object[newCapacity];

        // Moves exactly size elements, walking the old table from the top down and skipping null
        // slots.
        for (int j = size; j-- != 0; ) {
            // skip empty slots
            while (oldTable[--oldCapacity] == null) {
            }
            Object e = oldTable[oldCapacity];

            // Each element is rehashed with the wider mask and may land in a different slot.
            int pos = hash(e.hashCode()) & mask2;
            if (newTable[pos] != null) {
                for (; ; ) {
                    pos = (pos + 1) & mask2;
                    if (newTable[pos] == null) {
                        break;
                    }
                }
            }
            newTable[pos] = oldTable[oldCapacity];
        }

        mask = mask2;
        threshold = (int) (newCapacity * loadFactor);
        table = newTable;
    }

    public boolean remove(Object o) {
        Object[] arr = table;
        int pos = mask;
        int slot;
        Object curr;
        // An empty home slot means the element is absent.
        if ((curr = arr[slot = hash(o.hashCode()) & pos]) == null) {
            return false;
        } else if (curr.equals(o)) {
            return removeAt(slot, arr, pos);
        } else {
            while (true) {
                if ((curr = arr[slot = slot + 1 & pos]) == null) {
                    return false;
                } else if (curr.equals(o)) {
                    return removeAt(slot, arr, pos);
                }
            }
        }
    }

    /**
     * Decrements size, then walks forward from the freed gap. An element whose home slot lies
     * cyclically in (last, pos] is still reachable and stays. Any other element moves into the
     * gap, and its old slot becomes the new gap. The walk ends at the first null, which clears the
     * final gap. With mask 7, A and B both home 3 at slots 3 and 4, and C home 5 at slot 5,
     * removing A moves B to 3 and leaves C at 5.
     */
    boolean removeAt(int pos, Object[] table, int mask) {
        --size;

        Object curr;
        while (true) {
            while (true) {
                int last = pos;

                int slot;
                do {
                    pos = pos + 1 & mask;
                    curr = table[pos];
                    if (curr == null) {
                        table[last] = null;
                        return true;
                    }

                    slot = hash(curr.hashCode()) & mask;
                } while (last <= pos ? last < slot && slot <= pos : last < slot || slot <= pos);

                table[last] = curr;

                break;
            }
        }

    }

    public OpenHashSet(int expectedSize, float loadFactor) {
        this.loadFactor = loadFactor;

        // Rounds up to a power of two: 16 stays 16 and 20 becomes 32.
        int c = Capacities.tableSizeFor(expectedSize);
        int m = c - 1;

        mask = m;
        threshold = (int) (loadFactor * c);
        table = new Object[c];
    }
}
