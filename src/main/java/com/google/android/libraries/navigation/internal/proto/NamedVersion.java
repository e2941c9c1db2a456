/*
 * NamedVersion holds two public ints, major_ and minor_, and a public String, label_, which the
 * constructor sets to empty. bq answers integer codes with a marker byte, an info object, new
 * instances, a NamedVersionBuilder, DEFAULT_INSTANCE, or a parser built once. The info object's
 * array places ValueVerifierB.INSTANCE among its entries, tying a number check to Mode. The class
 * registers DEFAULT_INSTANCE through bi_2.y as it loads.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class NamedVersion extends com.google.android.libraries.navigation.internal.aiz.bi_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  private NamedVersion() {
    // label_ starts as an empty string rather than null, while major_ and minor_ keep Java's
    // default of 0.
    label_ = "";
  }

  public static final NamedVersion DEFAULT_INSTANCE = new NamedVersion();

  public int major_;
  public int minor_;
  public String label_;

  @Override
  public final Object bq(int method, Object arg) {
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }

      case 2: {
        Object[] objects = new Object[] {
          "",
          "",
          ValueVerifierB.INSTANCE,
          "",
        };
        NamedVersion defaultInstance = DEFAULT_INSTANCE;
        return new com.google.android.libraries.navigation.internal.aiz.dk_2(defaultInstance, "", objects);
      }

      case 3: {
        return new NamedVersion();
      }

      case 4: {
        return new com.google.android.libraries.navigation.internal.proto.NamedVersionBuilder();
      }

      case 5: {
        return  DEFAULT_INSTANCE;
      }

      case 6: {
        com.google.android.libraries.navigation.internal.aiz.dg_2 parser = PARSER;
        if (parser == null) {
          synchronized (NamedVersion.class) {
            parser = PARSER;
            if (parser == null) {
              parser = new com.google.android.libraries.navigation.internal.aiz.bc_2(DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
    }
    throw null;
  }

  static {
    com.google.android.libraries.navigation.internal.aiz.bi_2.y(NamedVersion.class, DEFAULT_INSTANCE);
  }
  private static volatile com.google.android.libraries.navigation.internal.aiz.dg_2 PARSER;
}
