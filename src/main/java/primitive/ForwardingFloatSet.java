/*
 * Passes size, contains and containsFloat to the delegate set and wraps its iterator, so this set
 * shows whatever the delegate holds at each call.
 */
package primitive;

import java.util.Iterator;

/**
 * A float set that reads through to another one; changes are refused.
 */
public class ForwardingFloatSet extends AbstractFloatSet {
  protected final FloatSet delegate;

  protected ForwardingFloatSet(FloatSet delegate) {
    this.delegate = delegate;
  }

  @Override
  public Iterator iterator() {
    final Iterator values = delegate.iterator();
    // The wrapper has only hasNext and next, so Iterator's default remove throws
    // UnsupportedOperationException and nothing is removed from the delegate through it.
    return new Iterator() {
      @Override
      public boolean hasNext() {
        return values.hasNext();
      }

      @Override
      public Object next() {
        return values.next();
      }
    };
  }

  @Override
  public int size() {
    return delegate.size();
  }

  @Override
  public boolean contains(Object value) {
    return delegate.contains(value);
  }

  @Override
  public boolean containsFloat(float value) {
    return delegate.containsFloat(value);
  }
}
