/*
 * ValueVerifier accepts an int only when MainThread2.forNumber returns a non-null result for it;
 * its private constructor leaves INSTANCE as the one shared object.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class ValueVerifier implements com.google.android.libraries.navigation.internal.aiz.bo_2 {
  public static final com.google.android.libraries.navigation.internal.aiz.bo_2 INSTANCE = new ValueVerifier();

  private ValueVerifier() {
  }

  @Override
  public final boolean a(int number) {
    return MainThread2.forNumber(number) != null;
  }
}
