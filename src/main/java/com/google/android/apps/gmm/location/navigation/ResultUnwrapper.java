/*
 * Stateless function, shared through INSTANCE, that maps a bo_2 to its b message and substitutes
 * agr.d.d when b is null; any other input fails the cast.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ahc.bo_2;

import java.util.function.Function;

final class ResultUnwrapper implements Function {
  static final ResultUnwrapper INSTANCE = new ResultUnwrapper();

  @Override
  public final Object apply(Object input) {
    bo_2 result = (bo_2) input;
    com.google.android.libraries.navigation.internal.agr.d message = result.b;
    return message == null ? com.google.android.libraries.navigation.internal.agr.d.d : message;
  }

  private ResultUnwrapper() {}
}
