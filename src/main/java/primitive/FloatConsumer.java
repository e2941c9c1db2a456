package primitive;

import java.util.function.Consumer;

/**
 * A consumer of primitive float values; boxed values are unboxed.
 */
public interface FloatConsumer extends Consumer {
  void accept(float value);

  @Override
  default void accept(Object value) {
    accept(((Float) value).floatValue());
  }
}
