/*
 * Spliterators over primitive double sequences. AbstractIndexSpliterator advances an index from a
 * start position to an end index that subclasses supply, reading elements through getElement. It
 * splits by giving the lower half of its range to a spliterator built by newSplit and keeping the
 * upper half. FixedSizeSpliterator fixes that end at a stored size. EmptySpliterator is a shared,
 * always-exhausted instance that keeps its single identity through cloning and deserialization.
 */
package spliterator;

import java.io.Serializable;
import java.util.function.Consumer;
import java.util.function.DoubleConsumer;

public abstract class Spliterators {

    public abstract static class AbstractIndexSpliterator extends BaseSpliterator {

        /**
         * Next position to read. It moves up by one on each successful tryAdvance and jumps to the
         * split point after a successful trySplit.
         */
        protected int index;

        protected AbstractIndexSpliterator(int start) {
            this.index = start;
        }

        /**
         * Accepts split points in [index, end]. trySplit has already rejected both endpoints, so
         * only an overridden computeSplitPoint can make this throw.
         */
        private void checkSplitPoint(int splitPoint, int end) {
            if (splitPoint < index || splitPoint > end) {
                throw new IndexOutOfBoundsException("splitPoint " + splitPoint + " outside of range of current position " + index + " and range end " + end);
            }
        }

        protected abstract double getElement(int i);

        protected abstract int getEndIndex();

        @Override
        public long estimateSize() {
            // index is widened to long before subtracting, so the difference cannot overflow int;
            // with end 10 and index 3 it returns 7.
            return getEndIndex() - ((long) index);
        }

        @Override
        public boolean tryAdvance(DoubleConsumer action) {
            // At or past the end it returns false without calling the action.
            if (index >= getEndIndex()) {
                return false;
            }
            // The element at the current index is read and the index incremented before the action
            // runs.
            action.accept(getElement(index++));
            return true;
        }

        protected int computeSplitPoint() {
            // Midpoint computed as index plus half the remaining span, which avoids overflowing
            // index + end; with index 3 and end 10 it gives 3 + 7 / 2 = 6.
            return index + (getEndIndex() - index) / 2;
        }

        @Override
        public DoubleSpliterator trySplit() {
            int limit = getEndIndex();
            int splitPoint = computeSplitPoint();
            // An empty range or one of a single element cannot be halved: with index 4 and end 5
            // the midpoint is 4, equal to index, so null is returned.
            if (splitPoint == index || splitPoint == limit) {
                return null;
            }
            checkSplitPoint(splitPoint, limit);
            // The new spliterator covers [index, splitPoint) and this one keeps [splitPoint, end).
            // If newSplit returns null, the position is left unchanged and no elements are
            // skipped.
            DoubleSpliterator split = newSplit(this.index, splitPoint);
            if (split != null) {
                this.index = splitPoint;
            }
            return split;
        }

        protected abstract DoubleSpliterator newSplit(int start, int end);
    }

    public static class EmptySpliterator implements DoubleSpliterator, Serializable, Cloneable {
        private static final long serialVersionUID = 8379247926738230492L;

        protected EmptySpliterator() {
        }

        /**
         * Deserialization is replaced by the shared EMPTY instance.
         */
        private Object readResolve() {
            return Spliterators.EMPTY;
        }

        public boolean tryAdvance(Consumer<? super Double> consumer) {
            return false;
        }

        public void forEachRemaining(Consumer<? super Double> consumer) {
        }

        public DoubleSpliterator trySplit() {
            return null;
        }

        public boolean tryAdvance(DoubleConsumer consumer) {
            return false;
        }

        public void forEachRemaining(DoubleConsumer doubleConsumer) {
        }

        public int characteristics() {
            // SIZED | SUBSIZED
            return 16448;
        }

        public long estimateSize() {
            return 0;
        }

        @Override
        public Object clone() {
            // Cloning also yields the shared instance, not a copy.
            return Spliterators.EMPTY;
        }
    }

    public abstract static class FixedSizeSpliterator extends AbstractIndexSpliterator {

        /**
         * An end index, not a count from start: start 2 with size 5 covers indices 2, 3 and 4.
         */
        protected final int size;

        protected FixedSizeSpliterator(int start, int size) {
            super(start);
            this.size = size;
        }

        @Override
        protected final int getEndIndex() {
            return this.size;
        }
    }

    /**
     * Created in the static initializer; readResolve and clone both return it.
     */
    public static final EmptySpliterator EMPTY;

    static {
        EMPTY = new EmptySpliterator();
    }
}
