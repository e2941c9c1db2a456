/*
 * MessageH differs from its siblings by tracking an initialized flag. memoizedIsInitialized starts
 * at 2, and code 1 returns it. Any code without a case, code 2 included, stores 0 for a null arg
 * or 1 otherwise and returns null; for example, bq(2, null) followed by bq(1, null) returns 0. The
 * other codes build the info object, new instances, a MessageHBuilder, DEFAULT_INSTANCE or the
 * cached parser, and the static block registers the default instance through bi_2.y.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageH extends com.google.android.libraries.navigation.internal.aiz.bi_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  private MessageH() {
  }

  public static final MessageH DEFAULT_INSTANCE = new MessageH();

  private int bitField0;
  private Header header;
  private com.google.android.libraries.navigation.internal.messages.Payload reout19_;

  /**
   * The value 2 means no result has been stored yet; only the default branch of bq changes it.
   */
  private byte memoizedIsInitialized = 2;
  @Override
  public final Object bq(int method,
      Object arg) {
    switch (method - 1) {
      case 0: {
        return memoizedIsInitialized;
      }
      case 2: {
          Object[] objects = new Object[] {
              "",
              "",
              "",
          };
          String info = "";
          return new com.google.android.libraries.navigation.internal.aiz.dk_2(
              DEFAULT_INSTANCE, info, objects);
      }
      case 3: {
        return new MessageH();
      }
      case 4: {
        return new com.google.android.libraries.navigation.internal.proto.MessageHBuilder();
      }
      case 5: {
        return DEFAULT_INSTANCE;
      }
      case 6: {
        com.google.android.libraries.navigation.internal.aiz.dg_2 parser = PARSER;
        if (parser == null) {
          synchronized (MessageH.class) {
            parser = PARSER;
            if (parser == null) {
              parser =
                  new com.google
                      .android.libraries.navigation.internal.aiz.bc_2(
                      DEFAULT_INSTANCE);
              PARSER = parser;
            }
          }
        }
        return parser;
      }
      default: {
        memoizedIsInitialized = (arg == null ? (byte) 0 : (byte) 1);
        return null;
      }
    }
  }

  static {
    com.google.android.libraries.navigation.internal.aiz.bi_2.y(MessageH.class, DEFAULT_INSTANCE);
  }
  private static volatile com.google.android.libraries.navigation.internal.aiz.dg_2 PARSER;
}
