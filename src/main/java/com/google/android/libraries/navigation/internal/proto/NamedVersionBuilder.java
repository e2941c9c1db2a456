/*
 * The builder starts from NamedVersion's default instance and adds nothing to what bb_2 provides.
 */
package com.google.android.libraries.navigation.internal.proto;

public final class NamedVersionBuilder extends com.google.android.libraries.navigation.internal.aiz.bb_2 implements com.google.android.libraries.navigation.internal.aiz.cz {
  public NamedVersionBuilder() {
    super(NamedVersion.DEFAULT_INSTANCE);
  }
}
