/*
 * Event handler whose kind is fixed at construction and picks the class an incoming event is cast
 * to before it is handled with a LocationListenerHolder.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ia.as;

public final class EventSubscriber extends com.google.android.libraries.navigation.internal.ie.l_2 {

  private final int kind;

  @Override
  protected final void a(com.google.android.libraries.navigation.internal.ig.a_2 event) {
    // Kind 0 expects an e_2 event, and every other kind expects l_2. An event of the other class
    // fails its cast with ClassCastException.
    switch (this.kind) {
      case 0:
        final LocationListenerHolder listenerHolder = (LocationListenerHolder)this.c;
        com.google.android.libraries.navigation.internal.ae.e_2 typedEvent = (com.google.android.libraries.navigation.internal.ae.e_2)event;
        throw null;
      default:
        final LocationListenerHolder listenerHolder2 = (LocationListenerHolder)this.c;
        com.google.android.libraries.navigation.internal.ae.l_2 otherEvent = (com.google.android.libraries.navigation.internal.ae.l_2)event;
        throw null;
    }
  }

  public EventSubscriber(int kind, Class cls, LocationListenerHolder listenerHolder, as as) {
    super(cls, listenerHolder, as, null);
    this.kind = kind;
  }
}
