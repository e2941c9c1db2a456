/*
 * Supplies a shared empty float set and read-only wrappers over other FloatSets; VIEW is one such
 * wrapper around a boxed view of FloatSetSource.set. The empty set's readResolve and clone return
 * EMPTY, and the wrapper defers equality and hashing to its source.
 */
package primitive;

public abstract class FloatSets {

  public static final FloatSets.EmptyFloatSet EMPTY = new FloatSets.EmptyFloatSet();

  public static class EmptyFloatSet extends AbstractFloatSet implements FloatSet, java.io.Serializable, Cloneable {

    private static final long serialVersionUID = -7046029254386353129L;

    protected EmptyFloatSet() {}

    @Override
    public boolean containsFloat(float value) {
      return super.containsFloat(value);
    }

    private Object readResolve() {
      return FloatSets.EMPTY;
    }

    @Override
    public Object clone() {
      return FloatSets.EMPTY;
    }

    @Override
    public boolean equals(Object oth) {
      // Equal to any empty java.util.Set whatever its element type, as the Set contract requires.
      return oth instanceof java.util.Set && ((java.util.Set) oth).isEmpty();
    }
  }

  public static class UnmodifiableFloatSet extends ForwardingFloatSet implements FloatSet, java.io.Serializable {

    private static final long serialVersionUID = -7046029254386353129L;

    protected UnmodifiableFloatSet(FloatSet source) {
      super(source);
    }

    @Override
    public boolean containsFloat(float value) {
      return super.containsFloat(value);
    }

    @Override
    public boolean equals(Object oth) {
      // Checks identity first, then lets the wrapped set decide, so the wrapper equals whatever
      // its source equals.
      if (oth == this) return true;
      return delegate.equals(oth);
    }

    @Override
    public int hashCode() {
      return delegate.hashCode();
    }

  }

  /**
   * Creates a new wrapper on every call, even when source is already such a wrapper.
   */
  public static FloatSet unmodifiable(final FloatSet source) {
    return new UnmodifiableFloatSet(source);
  }

  static final FloatSet VIEW = unmodifiable(new BoxedFloatSet(FloatSetSource.set));

}
