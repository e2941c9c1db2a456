package primitive;

import java.util.Comparator;

/**
 * Orders primitive float values; boxed values are unboxed.
 */
public interface FloatComparator extends Comparator {
  int compare(float a, float b);

  @Override
  default int compare(Object a, Object b) {
    return compare(((Float) a).floatValue(), ((Float) b).floatValue());
  }
}
