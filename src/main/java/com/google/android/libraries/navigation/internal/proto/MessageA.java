/*
 * MessageA holds one field, entries, which each new instance sets to the static value dj_2.b.
 * DEFAULT_INSTANCE is built when the class loads and is handed, with the class, to bi_2.y in the
 * static block. bq then returns it, fresh instances, a MessageABuilderImpl, a parser created once,
 * or an info object whose array names MessageAEntry.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageA extends com.google.android.libraries.navigation.internal.aiz.bi_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  private MessageA() {
    entries = com.google.android.libraries.navigation.internal.aiz.dj_2.b;
  }

  public static final MessageA DEFAULT_INSTANCE = new MessageA();

  public com.google.android.libraries.navigation.internal.aiz.bz entries;

  @Override
  public final Object bq(int method, Object arg) {
    // Subtracting one maps codes 1 and 3 to 7 onto cases 0 and 2 to 6, while code 2 or any other
    // value reaches throw null.
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }

      case 2: {
        Object[] objects = new Object[] {
          "",
          MessageAEntry.class,
        };
        MessageA defaultInstance = DEFAULT_INSTANCE;
        return new com.google.android.libraries.navigation.internal.aiz.dk_2(defaultInstance, "", objects);
      }

      case 3: {
        return new MessageA();
      }

      case 4: {
        return new MessageABuilderImpl();
      }

      case 5: {
        return  DEFAULT_INSTANCE;
      }

      case 6: {
        com.google.android.libraries.navigation.internal.aiz.dg_2 parser = PARSER;
        if (parser == null) {
          synchronized (MessageA.class) {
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
    com.google.android.libraries.navigation.internal.aiz.bi_2.y(MessageA.class, DEFAULT_INSTANCE);
  }
  private static volatile com.google.android.libraries.navigation.internal.aiz.dg_2 PARSER;
}
