package com.google.android.libraries.navigation.internal.proto;

public final class MessageJBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public MessageJBuilder() {
    super(MessageK.DEFAULT_INSTANCE);
  }
}
