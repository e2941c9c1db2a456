/*
 * Lets boxed Consumer callers use a primitive float spliterator. A Consumer that is not already a
 * FloatConsumer is null-checked and wrapped before the primitive overload is called.
 */
package primitive;

import java.util.Comparator;
import java.util.Objects;
import java.util.Spliterator;
import java.util.function.Consumer;

public interface FloatSpliterator extends Spliterator.OfPrimitive {

  @Override
  default boolean tryAdvance(final Consumer action) {
    return tryAdvance((action instanceof FloatConsumer)
      ? (FloatConsumer) action
      : new FloatConsumerAdapter(Objects.requireNonNull(action)));
  }

  @Override
  default void forEachRemaining(final Consumer action) {
    forEachRemaining((action instanceof FloatConsumer)
      ? (FloatConsumer) action
      : new FloatConsumerAdapter(Objects.requireNonNull(action)));
  }

  /**
   * Throws IllegalStateException unless overridden, so getComparator fails the same way by
   * default.
   */
  default FloatComparator floatComparator() {
    throw new IllegalStateException();
  }

  @Override
  default Comparator getComparator() {
    return floatComparator();
  }

}
