package primitive;

import java.util.AbstractSet;
import java.util.Iterator;

/**
 * The base of the float sets: it holds no values until a subclass supplies its iterator and size.
 */
public abstract class AbstractFloatSet extends AbstractSet implements FloatSet {
  @Override
  public Iterator iterator() {
    return FloatIterators.EMPTY;
  }

  @Override
  public int size() {
    return 0;
  }

  @Override
  public boolean containsFloat(float value) {
    return contains(value);
  }
}
