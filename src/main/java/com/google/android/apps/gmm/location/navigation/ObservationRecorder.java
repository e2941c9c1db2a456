/*
 * Turns one location fix into up to three observations, all stamped with the same millisecond time
 * from fix.k(), and hands them to the recorder in a fixed order: heading, then segment, then
 * position. The heading observation needs snapping enabled plus h() and f() on the fix. The
 * segment observation needs a non-null fix.t and a passing check on location, and the position
 * observation is built on every call. The body runs in a trace scope that try-with-resources
 * closes even when a step throws.
 */
package com.google.android.apps.gmm.location.navigation;

import com.google.android.libraries.navigation.internal.ahc.ae_2;
import com.google.android.libraries.navigation.internal.ahc.az;
import com.google.android.libraries.navigation.internal.ahc.ba_2;
import com.google.android.libraries.navigation.internal.ahc.bb_2;
import com.google.android.libraries.navigation.internal.ahc.bm;
import com.google.android.libraries.navigation.internal.ahc.ci_2;
import com.google.android.libraries.navigation.internal.ahc.cj_2;
import com.google.android.libraries.navigation.internal.ail.an_2;

import java.time.Duration;
import java.util.Objects;

public abstract class ObservationRecorder {

  public static void addObservations(com.google.android.libraries.navigation.internal.dv.t_2 fix,
      boolean snappingEnabled, an_2 location,
      bb_2 recorder) {
    try (com.google.android.libraries.navigation.internal.zq.d trace = com.google.android.libraries.navigation.internal.zq.e_2.a("LocationPipeline.addObservations()")) {
      Duration duration = com.google.android.libraries.navigation.internal.zp.a_2.b(fix.k());
      if (snappingEnabled) {
        if (fix.h() && fix.f()) {
          // Uses fix.j when fix.i() holds; otherwise the value is derived from fix.d, so fix.d =
          // 40 gives 40 * 0.125 + 1.9 = 6.9.
          double accuracyMeters = fix.i() ? fix.j : fix.d * 0.125 + 1.9;
          // Without g(), the value is accuracyMeters / fix.i read as radians, converted to degrees
          // and capped at 2000, so 6.9 / 10 = 0.69 rad gives about 39.5 degrees.
          double headingAccuracyDegrees =
              fix.g() ?
                  fix.h :
                  Math.min(Math.abs(Math.toDegrees(accuracyMeters / fix.i)), 2000.0);
          az observation = (az) ba_2.e.t();
          long timeMillis = duration.toMillis();
          // The n() check and r() call come before every builder write, and b is read again after
          // them, so each write lands on the object b holds after r().
          if (!observation.b.n()) {
            observation.r();
          }
          ba_2 observationMessage = (ba_2) observation.b;
          // Every field write also sets its own bit in a; bit 1 marks the timestamp d.
          observationMessage.a |= 1;
          observationMessage.d = timeMillis;
          com.google.android.libraries.navigation.internal.aiz.bb_2 heading = (ci_2) cj_2.f.t();
          cj_2 headingMessage;
          if (!heading.b.n()) {
            heading.r();
          }
          headingMessage = (cj_2) heading.b;
          headingMessage.a |= 1;
          // Heading fields b, c, d and e get fix.i, the accuracy in meters, fix.g and the degree
          // accuracy, marked by bits 1, 2, 4 and 8.
          headingMessage.b = fix.i;
          if (!heading.b.n()) {
            heading.r();
          }
          headingMessage = (cj_2) heading.b;
          headingMessage.a |= 2;
          headingMessage.c = accuracyMeters;
          if (!heading.b.n()) {
            heading.r();
          }
          headingMessage = (cj_2) heading.b;
          headingMessage.a |= 4;
          headingMessage.d = fix.g;
          if (!heading.b.n()) {
            heading.r();
          }
          headingMessage = (cj_2) heading.b;
          headingMessage.a |= 8;
          headingMessage.e = headingAccuracyDegrees;
          if (!observation.b.n()) {
            observation.r();
          }
          observationMessage = (ba_2) observation.b;
          observationMessage.c = (cj_2) heading.w();
          // b tags which message c holds: 3 for this heading, 11 for the segment and 2 for the
          // position below.
          observationMessage.b = 3;
          recorder.a(observation);
        }
      }
      com.google.android.libraries.navigation.internal.qr.d extEnabled = fix.t;
      if (extEnabled != null &&
          com.google.android.libraries.navigation.internal.qr.e_2.a(location)) {
        az observation = (az) ba_2.e.t();
        long timeMillis = duration.toMillis();
        if (!observation.b.n()) {
          observation.r();
        }
        ba_2 observationMessage = (ba_2) observation.b;
        observationMessage.a |= 1;
        observationMessage.d = timeMillis;
        com.google.android.libraries.navigation.internal.aiz.bb_2 segment =
            (com.google.android.libraries.navigation.internal.ahc.ad_2) ae_2.d.t();
        long segmentId = extEnabled.a.c;
        if (!segment.b.n()) {
          segment.r();
        }
        ae_2 segmentMessage = (ae_2) segment.b;
        segmentMessage.a |= 1;
        segmentMessage.b = segmentId;
        // The value is 0.99 unless fix.a equals "geoa", in which case it is 0.9999; a null fix.a
        // gives 0.99. Both are float literals widened to double, so 0.99 is stored as about
        // 0.9900000095.
        double confidence = true != Objects.equals(fix.a, "geoa") ?
            0.99f :
            0.99989998340606689453125f;
        if (!segment.b.n()) {
          segment.r();
        }
        segmentMessage = (ae_2) segment.b;
        segmentMessage.a |= 2;
        segmentMessage.c = confidence;
        if (!observation.b.n()) {
          observation.r();
        }
        observationMessage = (ba_2) observation.b;
        observationMessage.c = (ae_2) segment.w();
        observationMessage.b = 11;
        recorder.a(observation);
      }

      az observation = (az) ba_2.e.t();
      long timeMillis = duration.toMillis();
      if (!observation.b.n()) {
        observation.r();
      }
      ba_2 observationMessage = (ba_2) observation.b;
      observationMessage.a |= 1;
      observationMessage.d = timeMillis;
      com.google.android.libraries.navigation.internal.aiz.bb_2 position =
          (com.google.android.libraries.navigation.internal.ahc.bl) bm.g.t();
      bm positionMessage;
      if (!position.b.n()) {
        position.r();
      }
      positionMessage = (bm) position.b;
      positionMessage.a |= 1;
      positionMessage.b = fix.b;
      if (!position.b.n()) {
        position.r();
      }
      positionMessage = (bm) position.b;
      positionMessage.a |= 2;
      positionMessage.c = fix.c;
      if (!position.b.n()) {
        position.r();
      }
      positionMessage = (bm) position.b;
      positionMessage.a |= 4;
      positionMessage.d = fix.d;
      // The weight constant depends only on snappingEnabled: dx.a_2.e when on and dx.a_2.f when
      // off.
      double weight = snappingEnabled ?
          com.google.android.libraries.navigation.internal.dx.a_2.e :
          com.google.android.libraries.navigation.internal.dx.a_2.f;
      if (!position.b.n()) {
        position.r();
      }
      positionMessage = (bm) position.b;
      positionMessage.a |= 8;
      positionMessage.e = weight;
      // Bit 0x10 marks field f, which is taken from fix.n().c.
      boolean flag = fix.n().c;
      if (!position.b.n()) {
        position.r();
      }
      positionMessage = (bm) position.b;
      positionMessage.a |= 0x10;
      positionMessage.f = flag;
      if (!observation.b.n()) {
        observation.r();
      }
      observationMessage = (ba_2) observation.b;
      observationMessage.c = (bm) position.w();
      observationMessage.b = 2;
      recorder.a(observation);
    }
  }
}
