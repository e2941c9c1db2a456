/*
 * MessageC is a field-less message whose behaviour all sits in bq, a switch on an integer code.
 * Its DEFAULT_INSTANCE is created at class load and passed with the class to bi_2.y. bq can return
 * that instance, a new MessageC, a MessageCBuilder, an info object pairing the default instance
 * with no array, or one shared parser.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageC extends com.google.android.libraries.navigation.internal.aiz.bi_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  private MessageC() {
  }

  public static final MessageC DEFAULT_INSTANCE = new MessageC();

  @Override
  public final Object bq(int method, Object arg) {
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }

      case 2: {
        MessageC defaultInstance = DEFAULT_INSTANCE;
        return new com.google.android.libraries.navigation.internal.aiz.dk_2(defaultInstance, "", null);
      }

      case 3: {
        return new MessageC();
      }

      case 4: {
        return new com.google.android.libraries.navigation.internal.proto.MessageCBuilder();
      }

      case 5: {
        return  DEFAULT_INSTANCE;
      }

      case 6: {
        com.google.android.libraries.navigation.internal.aiz.dg_2 parser = PARSER;
        // PARSER is volatile and is checked again inside the lock, so concurrent first calls build
        // only one parser.
        if (parser == null) {
          synchronized (MessageC.class) {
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
    com.google.android.libraries.navigation.internal.aiz.bi_2.y(MessageC.class, DEFAULT_INSTANCE);
  }
  private static volatile com.google.android.libraries.navigation.internal.aiz.dg_2 PARSER;
}
