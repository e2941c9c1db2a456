/*
 * MessageEBuilder is returned by MessageE's bq for code 5; its constructor passes
 * MessageE.DEFAULT_INSTANCE to the superclass.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageEBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageEBuilder() {
    super(MessageE.DEFAULT_INSTANCE);
  }
}
