/*
 * MessageE has no stored fields and serves every request through bq, chosen by an integer code.
 * DEFAULT_INSTANCE is built as the class loads, and the static block then passes it with
 * MessageE.class to bi_2.y. bq returns that instance, new MessageE objects, a MessageEBuilder, an
 * info object without an array, or the single cached parser.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageE extends com.google.android.libraries.navigation.internal.aiz.bi_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  private MessageE() {
    // Reads a static array of the library; the value is not used.
    Object[] sharedArray = com.google.android.libraries.navigation.internal.aiz.dj_2.a;
  }

  public static final MessageE DEFAULT_INSTANCE = new MessageE();

  @Override
  public final Object bq(int method, Object arg) {
    // Code 1 returns byte 1 and codes 3 to 7 reach cases 2 to 6; anything else falls out to throw
    // null.
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }

      case 2: {
        MessageE defaultInstance = DEFAULT_INSTANCE;
        return new com.google.android.libraries.navigation.internal.aiz.dk_2(defaultInstance, "", null);
      }

      case 3: {
        return new MessageE();
      }

      case 4: {
        return new com.google.android.libraries.navigation.internal.proto.MessageEBuilder();
      }

      case 5: {
        return  DEFAULT_INSTANCE;
      }

      case 6: {
        com.google.android.libraries.navigation.internal.aiz.dg_2 parser = PARSER;
        if (parser == null) {
          synchronized (MessageE.class) {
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
    com.google.android.libraries.navigation.internal.aiz.bi_2.y(MessageE.class, DEFAULT_INSTANCE);
  }
  private static volatile com.google.android.libraries.navigation.internal.aiz.dg_2 PARSER;
}
