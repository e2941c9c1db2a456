/*
 * The builder starts from MessageK's default instance and adds nothing to what bb_2 provides.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class MessageKBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageKBuilder() {
    super(MessageK.DEFAULT_INSTANCE);
  }
}
