package flow;

import callbacks.ValueCallback;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Maps each value of a flow with transformer, turns each result into an iterator with
 * iterator, and yields the values of those iterators one after the other, lazily.
 */
final class FlatMappingSequence implements Flow {
    private final Flow sequence;
    private final ValueCallback transformer;
    private final ValueCallback iterator;

    FlatMappingSequence(Flow sequence, ValueCallback transformer, ValueCallback iterator) {
        this.sequence = sequence;
        this.transformer = transformer;
        this.iterator = iterator;
    }

    @Override
    public Iterator iterator() {
        final Iterator source = sequence.iterator();
        return new Iterator() {
            private Iterator current;

            @Override
            public boolean hasNext() {
                while (current == null || !current.hasNext()) {
                    if (!source.hasNext()) {
                        return false;
                    }
                    current = (Iterator) iterator.invoke(transformer.invoke(source.next()));
                }
                return true;
            }

            @Override
            public Object next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                return current.next();
            }
        };
    }
}
