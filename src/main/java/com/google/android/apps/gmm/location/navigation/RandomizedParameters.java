/*
 * Supplies numeric parameters. A name listed in table returns its parsed string and a zero seed
 * returns the default. Otherwise a seeded hash of the name picks a point between default minus
 * range and default plus range.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.acd.fa_2;
import com.google.android.libraries.navigation.internal.acd.ly;
import com.google.android.libraries.navigation.internal.acp.ad_2;

import java.nio.charset.Charset;
import java.security.SecureRandom;

public final class RandomizedParameters {

  public final long seed;
  private final String tag;
  private final fa_2 table;

  public RandomizedParameters(com.google.android.libraries.navigation.internal.gt.c_2 settings) {
    // The seed is a fresh SecureRandom long when settings.d().a.aK is set, else 0, which makes
    // every lookup fall back to table or the default.
    this.seed = settings.d().a.aK ?
        new SecureRandom().nextLong() :
        0;
    this.tag = "";
    this.table = ly.b;
  }

  public final double getRandomizedDouble(String name, double defaultValue, double range) {
    String forcedValue = (String) table.get(name);
    if (forcedValue != null) {
      return Double.parseDouble(forcedValue);
    } else if (seed == 0) {
      return defaultValue;
    } else {
      long hash = new ad_2(seed, 1L).a(name, Charset.forName("UTF-8")).d();
      // The hash divided by r_2.a gives d; for d between 0 and 1 the result stays within default ±
      // range.
      return interpolate(new com.google.android.libraries.navigation.internal.ade.r_2(hash).doubleValue()
          / com.google.android.libraries.navigation.internal.ade.r_2.a.doubleValue(), defaultValue, range);
    }
  }

  // Linear blend between defaultValue - range and defaultValue + range.
  private static double interpolate(double d, double defaultValue, double range) {
    // With default 10 and range 2, d = 0.25 gives 8 * 0.75 + 12 * 0.25 = 9, while d = 0 and d = 1
    // hit the ends.
    return (defaultValue - range) * (1.0 - d) + (defaultValue + range) * d;
  }
}
