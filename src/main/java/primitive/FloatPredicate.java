/*
 * Float predicate that also acts as a boxed Predicate and a DoublePredicate, with every entry
 * point ending in testFloat, its only abstract method. Double input is narrowed by
 * FloatConversions.fromDouble, and boxed input is cast to Float. The combinators build anonymous
 * predicates that capture this predicate and the other one and evaluate both on each call.
 */
package primitive;

import java.util.Objects;
import java.util.function.Predicate;

import numeric.FloatConversions;

public interface FloatPredicate extends Predicate, java.util.function.DoublePredicate {

  boolean testFloat(float value);

  default boolean testBoxed(Float value) {
    return testFloat(value);
  }

  @Override
  default boolean test(Object value) {
    // A non-Float argument throws ClassCastException, and a null one throws NullPointerException
    // on unboxing.
    return testBoxed((Float) value);
  }

  @Override
  default boolean test(double value) {
    return testFloat(FloatConversions.fromDouble(value));
  }

  @Override
  default FloatPredicate and(final java.util.function.DoublePredicate other) {
    // A FloatPredicate is reused as is; any other DoublePredicate is null-checked and wrapped so
    // conjoin can call testFloat on it.
    final FloatPredicate otherPred = other instanceof FloatPredicate
      ? (FloatPredicate) other
      : new FloatPredicateAdapter(Objects.requireNonNull(other));
    return conjoin(otherPred);
  }

  @Override
  default FloatPredicate or(final java.util.function.DoublePredicate other) {
    final FloatPredicate otherPred = other instanceof FloatPredicate
      ? (FloatPredicate) other
      : new FloatPredicateAdapter(Objects.requireNonNull(other));
    return disjoin(otherPred);
  }

  /**
   * This boxed-Predicate overload keeps the standard behaviour and returns a plain Predicate, not
   * a FloatPredicate.
   */
  @Override
  default java.util.function.Predicate and(java.util.function.Predicate other) {
    return Predicate.super.and(other);
  }

  @Override
  default FloatPredicate negate() {
    final FloatPredicate me = this;
    return new FloatPredicate() {
      @Override
      public boolean testFloat(final float value) {
        return !me.testFloat(value);
      }
    };
  }

  @Override
  default java.util.function.Predicate or(java.util.function.Predicate other) {
    return Predicate.super.or(other);
  }

  default FloatPredicate conjoin(FloatPredicate other) {
    Objects.requireNonNull(other);
    final FloatPredicate me = this;
    return new FloatPredicate() {
      @Override
      public boolean testFloat(final float value) {
        // Short-circuits, so other is not evaluated when this predicate returns false.
        return me.testFloat(value) && other.testFloat(value);
      }
    };
  }

  default FloatPredicate disjoin(FloatPredicate other) {
    Objects.requireNonNull(other);
    final FloatPredicate me = this;
    return new FloatPredicate() {
      @Override
      public boolean testFloat(final float value) {
        // other runs only when this predicate returns false.
        return me.testFloat(value) || other.testFloat(value);
      }
    };
  }
}
