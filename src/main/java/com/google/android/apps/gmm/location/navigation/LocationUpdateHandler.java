/*
 * Turns each incoming sample event into a t_2 location sample and passes it to the controller of
 * the LocationSampleListener it was built with. It copies the latitude, longitude, timestamp and
 * accuracy across. Samples that fail the accuracy limit are not forwarded.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.du.h_2;
import com.google.android.libraries.navigation.internal.dv.t_2;
import com.google.android.libraries.navigation.internal.ia.as;
import com.google.android.libraries.navigation.internal.ie.l_2;
import com.google.android.libraries.navigation.internal.ig.a_2;

import java.time.Duration;

public final class LocationUpdateHandler extends l_2 {
  public LocationUpdateHandler(Class location, LocationSampleListener listener,
                               as locationDispatcher) {
    super(location, listener, locationDispatcher, null);
  }

  @Override
  protected void a(a_2 event) {
    LocationSampleListener target = (LocationSampleListener) this.c;
    h_2 sample = (h_2) event;
    float value = sample.d;

    // Samples with a reported accuracy above this fixed limit are dropped
    if (value > 25.0F) {
      return;
    }

    // The limit above is a literal and not the controller's configurable accuracyThreshold, so
    // changing the config does not change this filter.
    double latitude = sample.b;
    double longitude = sample.c;
    long timeStamp = sample.a;
    // The millisecond timestamp becomes a Duration for the constructor. Example: 1500 becomes 1.5
    // seconds.
    final t_2 locationSample = new t_2(Duration.ofMillis(timeStamp));
    locationSample.u(latitude, longitude);
    locationSample.d = value;
    target.controller.a(locationSample);
  }
}
