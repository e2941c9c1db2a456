/*
 * Holds one shared empty float list iterator and a wrap helper. The helper returns an iterator
 * that forwards every call to the one it wraps. The empty iterator's readResolve and clone both
 * return EMPTY, so copies resolve to the shared instance.
 */
package primitive;

import java.util.NoSuchElementException;
import java.util.function.Consumer;

public abstract class FloatIterators {

  public static final FloatIterators.EmptyFloatIterator EMPTY = new FloatIterators.EmptyFloatIterator();

  /**
   * Returns a new wrapper on each call. Because the wrapper implements only FloatIterator, callers
   * can't cast it back to the argument's wider type. A null argument is not checked here and fails
   * on first use.
   */
  public static FloatIterator wrap(final FloatIterator iterator) {
    return new DelegatingFloatIterator(iterator);
  }

  public static class DelegatingFloatIterator implements FloatIterator {

    protected final FloatIterator delegate;

    public DelegatingFloatIterator(final FloatIterator delegate) {
      this.delegate = delegate;
    }

    @Override
    public void accept(final FloatConsumer action) {
      delegate.accept(action);
    }

    @Override
    public float nextFloat() {
      return delegate.nextFloat();
    }

    /**
     * Casts the untyped action to FloatConsumer, so any other kind throws ClassCastException
     * before the delegate is reached.
     */
    @Override
    public void forEachRemaining(final Object action) {
      accept((FloatConsumer) action);
    }

    @Override
    public boolean hasNext() {
      return delegate.hasNext();
    }

    /**
     * The Consumer overload forwards straight to the delegate's own Consumer overload rather than
     * casting.
     */
    @Override
    public void forEachRemaining(final Consumer consumer) {
      delegate.forEachRemaining(consumer);
    }

  }

  public static class EmptyFloatIterator implements FloatListIterator, java.io.Serializable, Cloneable {

    private static final long serialVersionUID = -7046029254386353129L;

    protected EmptyFloatIterator() {}

    /**
     * Deserialization swaps any decoded copy for EMPTY.
     */
    private Object readResolve() {
      return EMPTY;
    }

    /**
     * There are no elements, so the action is never called.
     */
    @Override
    public void accept(final FloatConsumer action) {}

    @Override
    public float nextFloat() {
      throw new NoSuchElementException();
    }

    @Override
    public Object clone() {
      return EMPTY;
    }

    @Override
    public void forEachRemaining(final Object action) {
      accept((FloatConsumer) action);
    }

    @Override
    public boolean hasNext() {
      return false;
    }

    @Override
    public boolean hasPrevious() {
      return false;
    }

    /**
     * Indices follow ListIterator's rule for a cursor at the start of an empty list: nextIndex is
     * 0 and previousIndex is -1.
     */
    @Override
    public int nextIndex() {
      return 0;
    }

    @Override
    public float previousFloat() {
      throw new NoSuchElementException();
    }

    @Override
    public int previousIndex() {
      return -1;
    }

    @Override
    public void forEachRemaining(Consumer consumer) {}

  }

}
