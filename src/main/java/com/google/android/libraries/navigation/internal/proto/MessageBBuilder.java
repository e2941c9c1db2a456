/*
 * MessageBBuilder is what MessageB's bq returns for code 5; its constructor gives
 * MessageB.DEFAULT_INSTANCE to the bb_2 superclass.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageBBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageBBuilder() {
    super(MessageB.DEFAULT_INSTANCE);
  }
}
