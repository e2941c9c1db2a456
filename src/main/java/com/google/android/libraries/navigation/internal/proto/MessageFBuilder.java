/*
 * MessageFBuilder is what MessageF's bq returns for code 5; it hands MessageF.DEFAULT_INSTANCE to
 * its superclass constructor.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageFBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageFBuilder() {
    super(MessageF.DEFAULT_INSTANCE);
  }
}
