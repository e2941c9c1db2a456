/*
 * MessageDBuilder is created by MessageD's bq for code 5 and hands MessageD.DEFAULT_INSTANCE to
 * its superclass constructor.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageDBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageDBuilder() {
    super(MessageD.DEFAULT_INSTANCE);
  }
}
