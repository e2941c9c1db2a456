package primitive;

import java.util.function.Consumer;

/**
 * A FloatConsumer that hands each value, boxed, to a plain Consumer.
 */
public final class FloatConsumerAdapter implements FloatConsumer {
  private final Consumer consumer;

  public FloatConsumerAdapter(Consumer consumer) {
    this.consumer = consumer;
  }

  @Override
  public void accept(float value) {
    consumer.accept(value);
  }
}
