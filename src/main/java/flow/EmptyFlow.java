/*
 * Stateless empty flow kept as one shared INSTANCE. take returns that same instance for any count,
 * and iterating uses EmptyIterator.INSTANCE.
 */
package flow;

import collections.EmptyIterator;

import java.util.Iterator;

final class EmptyFlow implements Flow, Sequence {

    public static final EmptyFlow INSTANCE = new EmptyFlow();

    private EmptyFlow() {
    }

    @Override
    public EmptyFlow take(int count) {
        return INSTANCE;
    }

    @Override
    public Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
