/*
 * MessageIBuilder is returned by MessageI's bq for code 5 and starts from
 * MessageI.DEFAULT_INSTANCE, passed to its superclass.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageIBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageIBuilder() {
    super(MessageI.DEFAULT_INSTANCE);
  }
}
