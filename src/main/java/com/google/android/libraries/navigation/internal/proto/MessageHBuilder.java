/*
 * MessageHBuilder is what MessageH's bq returns for code 5; its constructor gives
 * MessageH.DEFAULT_INSTANCE to the superclass.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageHBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageHBuilder() {
    super(MessageH.DEFAULT_INSTANCE);
  }
}
