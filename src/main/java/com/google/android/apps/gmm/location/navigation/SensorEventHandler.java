/*
 * Event handler that casts each event to ai_2 and passes its a and d fields to the
 * SensorProcessor's handleSensorEvent.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ed.ai_2;
import com.google.android.libraries.navigation.internal.ia.as;

public final class SensorEventHandler extends com.google.android.libraries.navigation.internal.ie.l_2 {

  public SensorEventHandler(Class cls, SensorProcessor processor, as as) {
    super(cls, processor, as, null);
  }

  /**
   * An event that is not an ai_2 fails the cast with ClassCastException.
   */
  @Override
  protected final void a(com.google.android.libraries.navigation.internal.ig.a_2 event) {
    ((SensorProcessor)this.c).handleSensorEvent(((ai_2)event).a, ((ai_2)event).d);
  }
}
