/*
 * A stateless singleton, reached only through INSTANCE, whose bj returns the static value p_2.a on
 * every call.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.acb.bm;

final class ConstantSupplier implements bm {
  static final ConstantSupplier INSTANCE = new ConstantSupplier();

  private ConstantSupplier() {}

  @Override
  public Object bj() {
    return com.google.android.libraries.navigation.internal.ahc.p_2.a;
  }
}
