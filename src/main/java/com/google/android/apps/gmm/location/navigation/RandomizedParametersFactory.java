/*
 * Builds a new RandomizedParameters from the provider's settings on each a() call, so each
 * instance draws its own seed when randomization is on.
 */
package com.google.android.apps.gmm.location.navigation;

public final class RandomizedParametersFactory implements com.google.android.libraries.navigation.internal.akl.f_2 {
  private final com.google.android.libraries.navigation.internal.akl.k_2 provider;

  @Override
  public final Object a() {
    com.google.android.libraries.navigation.internal.gt.c_2 settings =
        ((com.google.android.libraries.navigation.internal.hu.r_2) this.provider).a();
    return new RandomizedParameters(settings);
  }

  public RandomizedParametersFactory(com.google.android.libraries.navigation.internal.akl.k_2 provider) {
    this.provider = provider;
  }
}
