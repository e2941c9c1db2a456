/*
 * MessageF stores no fields, and bq, switched on an integer code, provides every operation: a
 * marker byte, an info object with no array, new instances, a MessageFBuilder, DEFAULT_INSTANCE,
 * and a parser built on first use. The default instance exists from class load and is registered
 * with the class through bi_2.y.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageF extends com.google.android.libraries.navigation.internal.aiz.bi_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  private MessageF() {
    // Reads a static instance of the library; the value is not used.
    com.google.android.libraries.navigation.internal.aiz.bj_2 sharedInstance = com.google.android.libraries.navigation.internal.aiz.bj_2.a;
  }

  public static final MessageF DEFAULT_INSTANCE = new MessageF();

  @Override
  public final Object bq(int method, Object arg) {
    switch (method - 1) {
      case 0: {
        return (byte) 1;
      }

      case 2: {
        MessageF defaultInstance = DEFAULT_INSTANCE;
        return new com.google.android.libraries.navigation.internal.aiz.dk_2(defaultInstance, "", null);
      }

      case 3: {
        // Each code-4 call gives a new MessageF, separate from DEFAULT_INSTANCE.
        return new MessageF();
      }

      case 4: {
        return new com.google.android.libraries.navigation.internal.proto.MessageFBuilder();
      }

      case 5: {
        return  DEFAULT_INSTANCE;
      }

      case 6: {
        com.google.android.libraries.navigation.internal.aiz.dg_2 parser = PARSER;
        if (parser == null) {
          // Locking on MessageF.class and re-reading PARSER stops a second thread from replacing a
          // parser another thread has just stored.
          synchronized (MessageF.class) {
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
    com.google.android.libraries.navigation.internal.aiz.bi_2.y(MessageF.class, DEFAULT_INSTANCE);
  }
  private static volatile com.google.android.libraries.navigation.internal.aiz.dg_2 PARSER;
}
