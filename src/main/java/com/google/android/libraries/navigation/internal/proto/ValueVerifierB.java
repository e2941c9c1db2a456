/*
 * ValueVerifierB is a package-private check that NamedVersion lists in its info array; it accepts
 * a number only when Mode.forNumber returns a non-null result.
 */
package com.google.android.libraries.navigation.internal.proto;

final class ValueVerifierB implements com.google.android.libraries.navigation.internal.aiz.bo_2 {
  static final com.google.android.libraries.navigation.internal.aiz.bo_2 INSTANCE = new ValueVerifierB();

  private ValueVerifierB() {
  }

  @Override
  public final boolean a(int number) {
    return Mode.forNumber(number) != null;
  }
}
