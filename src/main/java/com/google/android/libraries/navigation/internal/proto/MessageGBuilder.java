/*
 * MessageGBuilder is created by MessageG's bq for code 5 and passes MessageG.DEFAULT_INSTANCE to
 * its superclass.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageGBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageGBuilder() {
    super(MessageG.DEFAULT_INSTANCE);
  }
}
