/*
 * MessageCBuilder is the object MessageC's bq creates for code 5; it starts from
 * MessageC.DEFAULT_INSTANCE, passed to its superclass.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageCBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageCBuilder() {
    super(MessageC.DEFAULT_INSTANCE);
  }
}
