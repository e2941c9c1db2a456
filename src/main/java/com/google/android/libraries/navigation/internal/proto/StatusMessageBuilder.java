/*
 * StatusMessageBuilder is what StatusMessage's bq returns for code 5; it passes
 * StatusMessage.DEFAULT_INSTANCE to its superclass constructor.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class StatusMessageBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public StatusMessageBuilder() {
    super(StatusMessage.DEFAULT_INSTANCE);
  }
}
