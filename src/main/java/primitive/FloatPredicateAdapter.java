/*
 * Lets any DoublePredicate act as a FloatPredicate by widening each float to double before testing
 * it.
 */
package primitive;

public final class FloatPredicateAdapter implements FloatPredicate {

  public final java.util.function.DoublePredicate predicate;

  public FloatPredicateAdapter(final java.util.function.DoublePredicate predicate) {
    this.predicate = predicate;
  }

  @Override
  public final boolean testFloat(float value) {
    return predicate.test(value);
  }

}
