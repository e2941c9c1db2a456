/*
 * Bridges float iterators to java.util.ListIterator. Boxed add and set unbox their value and route
 * to addFloat and setFloat. Those two methods and remove throw UnsupportedOperationException
 * unless an implementation overrides them, so the default is read-only.
 */
package primitive;

import java.util.ListIterator;

public interface FloatListIterator extends BidirectionalFloatIterator, ListIterator {

  default void setFloat(float value) {
    throw new UnsupportedOperationException();
  }

  @Override
  default void remove() {
    throw new UnsupportedOperationException();
  }

  default void addFloat(float value) {
    throw new UnsupportedOperationException();
  }

  /**
   * Unboxing a null Float throws NullPointerException before setFloat runs.
   */
  default void setBoxed(Float value) {
    setFloat(value);
  }

  default void add(Float value) {
    addFloat(value);
  }

  @Override
  default void add(Object value) {
    // A non-Float argument throws ClassCastException.
    add((Float) value);
  }

  @Override
  default void set(Object value) {
    setBoxed((Float) value);
  }

  @Override
  default Float next() {
    return BidirectionalFloatIterator.super.next();
  }

  @Override
  default Float previous() {
    return BidirectionalFloatIterator.super.previous();
  }

}
