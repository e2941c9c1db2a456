package primitive;

import java.util.PrimitiveIterator;
import java.util.function.Consumer;

/**
 * An iterator over primitive float values. accept hands every remaining value to a FloatConsumer.
 */
public interface FloatIterator extends PrimitiveIterator {
  float nextFloat();

  @Override
  default Float next() {
    return nextFloat();
  }

  default void accept(FloatConsumer action) {
    while (hasNext()) {
      action.accept(nextFloat());
    }
  }

  @Override
  default void forEachRemaining(Object action) {
    accept((FloatConsumer) action);
  }

  @Override
  default void forEachRemaining(Consumer action) {
    accept(action instanceof FloatConsumer ? (FloatConsumer) action : new FloatConsumerAdapter(action));
  }
}
