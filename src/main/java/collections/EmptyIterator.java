/*
 * A single stateless instance serves every empty iteration: hasNext is always false, and next
 * always throws NoSuchElementException.
 */
package collections;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The iterator of an empty collection or sequence.
 */
public final class EmptyIterator implements Iterator {
    public static final EmptyIterator INSTANCE = new EmptyIterator();

    private EmptyIterator() {
    }

    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public Object next() {
        throw new NoSuchElementException();
    }
}
