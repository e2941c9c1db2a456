// Stand-in for the Google Navigation SDK's traffic of a route (not served): the traffic problems,
// road stretches, ad stretches and speed-limit stretches that hold for a span of the route.
package com.google.android.libraries.navigation.internal.trafficdata

import com.google.android.libraries.navigation.internal.route.AdRoadStretch
import com.google.android.libraries.navigation.internal.stretch.PolylineStretch
import com.google.android.libraries.navigation.internal.traffic.PolylineSpan
import com.google.android.libraries.navigation.internal.trafficproto.TrafficProblemVisualization
import com.google.android.libraries.navigation.internal.trafficproto.TrafficRoadStretch
import com.google.android.libraries.navigation.internal.travel.TravelMode

class TrafficData(val span: PolylineSpan, val travelMode: TravelMode) {
    var trafficProblemVisualizations: List<TrafficProblemVisualization> = emptyList()
        private set
    var trafficRoadStretches: List<TrafficRoadStretch> = emptyList()
        private set
    var adRoadStretches: List<AdRoadStretch> = emptyList()
        private set
    var polylineStretches: List<PolylineStretch> = emptyList()
        private set

    fun setTrafficProblemVisualizations(problems: List<TrafficProblemVisualization>) {
        trafficProblemVisualizations = problems
    }

    fun setTrafficRoadStretches(stretches: List<TrafficRoadStretch>) {
        trafficRoadStretches = stretches
    }

    fun setAdRoadStretches(stretches: List<AdRoadStretch>) {
        adRoadStretches = stretches
    }

    fun setPolylineStretches(stretches: List<PolylineStretch>) {
        polylineStretches = stretches
    }
}

object TrafficDataFactory {
    @JvmStatic fun create(span: PolylineSpan, travelMode: TravelMode): TrafficData = TrafficData(span, travelMode)
}
