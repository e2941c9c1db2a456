package primitive;

/**
 * A FloatIterator that can also walk backwards.
 */
public interface BidirectionalFloatIterator extends FloatIterator {
  float previousFloat();

  boolean hasPrevious();

  default Float previous() {
    return previousFloat();
  }
}
