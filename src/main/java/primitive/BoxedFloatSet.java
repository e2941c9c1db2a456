/*
 * Reads iteration, size and membership straight through to the wrapped set of boxed Floats; the
 * inherited containsFloat boxes its argument and so ends in this contains.
 */
package primitive;

import java.util.Iterator;
import java.util.Set;

/**
 * A FloatSet over a set of boxed Float values.
 */
final class BoxedFloatSet extends AbstractFloatSet {
  private final Set values;

  BoxedFloatSet(Set values) {
    this.values = values;
  }

  @Override
  public Iterator iterator() {
    return values.iterator();
  }

  @Override
  public int size() {
    return values.size();
  }

  @Override
  public boolean contains(Object value) {
    return values.contains(value);
  }
}
