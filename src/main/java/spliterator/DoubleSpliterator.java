package spliterator;

import java.util.Spliterator;

/**
 * A spliterator over primitive double values whose split-off parts are DoubleSpliterators too.
 */
public interface DoubleSpliterator extends Spliterator.OfDouble {
    @Override
    DoubleSpliterator trySplit();
}
