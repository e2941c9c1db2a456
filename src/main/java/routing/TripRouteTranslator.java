/*
 * Turns a trip and its route options into a parsed am_2 route result through a native call made
 * inside a tracer span. Before the call, it rebuilds each leg with its d field set to dj_2.b, then
 * rebuilds the trip around those legs. The native side receives serialized bytes of that stripped
 * trip and of the other message inputs, and jumpCutWindow is passed as whole milliseconds. The
 * bytes it returns are parsed back against am_2.b.
 */
package routing;

import com.google.android.libraries.geo.shared.client.guidance.modelstranslator.jni.NativeTripTranslatorJni;
import com.google.android.libraries.navigation.internal.aho.am_2;
import com.google.android.libraries.navigation.internal.aho.aq;
import com.google.android.libraries.navigation.internal.aid.gt;
import com.google.android.libraries.navigation.internal.aid.gu;
import com.google.android.libraries.navigation.internal.aid.it;
import com.google.android.libraries.navigation.internal.aid.ko_2;
import com.google.android.libraries.navigation.internal.aid.kv;
import com.google.android.libraries.navigation.internal.aiz.ar;
import com.google.android.libraries.navigation.internal.aiz.bi_2;
import com.google.android.libraries.navigation.internal.aiz.cc_2;
import com.google.android.libraries.navigation.internal.aiz.dj_2;
import com.google.android.libraries.navigation.internal.proto.lx;
import com.google.android.libraries.navigation.internal.lt.ap;
import com.google.android.libraries.navigation.internal.xa.g_2;
import com.google.android.libraries.navigation.internal.xa.h_2;
import com.google.android.libraries.navigation.internal.ya.x_2;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Translates a tactile trip into a route result through the native trip translator.
 */
public final class TripRouteTranslator implements x_2 {
    final h_2 tracer;

    public TripRouteTranslator(h_2 tracer) {
        this.tracer = tracer;
    }

    @Override
    public final am_2 a(
            kv trip,
            lx inflationOptions,
            it inflatedPolylines,
            aq vehicleState,
            boolean inflateSpeedLimits,
            String mapVersion,
            TripMessage tripSignature,
            Duration jumpCutWindow) throws cc_2 {
        // Try-with-resources closes the tracer span on every exit, including when serialization,
        // the native call or parsing throws.
        try (g_2 ignored = this.tracer.a(
                "NativeTripTranslator.routeFromTactileTrip",
                ap.h
        )) {
            List<gu> routeLegs = trip.h;

            // Copy each leg with its d field reset.
            List<gu> routeLegsWithoutIds = new ArrayList<>();
            for (gu leg : routeLegs) {
                // Each leg becomes a builder through gu.j.u, and r() is called whenever b.n() is
                // false. Only after that is d written on b and the leg built, which keeps the legs
                // in their original order.
                gt builder = (gt) gu.j.u(leg);
                if (!builder.b.n()) {
                    builder.r();
                }
                ((gu) builder.b).d = dj_2.b;
                routeLegsWithoutIds.add((gu) builder.w());
            }

            // The trip gets the same treatment as the legs. Field h, the list the legs were read
            // from, is set to dj_2.b, and only then is d given the rebuilt legs.
            ko_2 tripBuilder = (ko_2) kv.C.u(trip);
            if (!tripBuilder.b.n()) {
                tripBuilder.r();
            }
            ((kv) tripBuilder.b).h = dj_2.b;
            tripBuilder.d(routeLegsWithoutIds);
            kv strippedTrip = (kv) tripBuilder.w();

            // Reading this field initializes the native translator class before the call.
            int nativeInit = NativeTripTranslatorJni.a;
            // Translate the requested route.
            byte[] routeResponseBytes =
                    NativeTripTranslatorJni.nativeRouteResultFromTactileTrip(
                            strippedTrip.k(),
                            inflationOptions.k(),
                            inflatedPolylines.k(),
                            vehicleState.k(),
                            inflateSpeedLimits,
                            mapVersion,
                            tripSignature.k(),
                            jumpCutWindow.toMillis());
            ar extensionRegistryLite = ar.c();
            // Parsing covers the whole array from offset 0 to its length, using am_2.b as the
            // message type and the registry from ar.c(). bi_2.M is then applied to the result
            // before it is cast to am_2.
            bi_2 routeResponse = bi_2.J(am_2.b, routeResponseBytes, 0, routeResponseBytes.length, extensionRegistryLite);
            bi_2.M(routeResponse);
            return (am_2) routeResponse;
        }
    }
}
