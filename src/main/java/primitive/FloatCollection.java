package primitive;

import java.util.Collection;

/**
 * A collection of float values that can be asked for a primitive value.
 */
public interface FloatCollection extends Collection {
  boolean containsFloat(float value);
}
