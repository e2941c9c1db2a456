// Stand-in for the Places SDK's RoutingParameters (not served): where routes to the found places
// start and how they are planned. Minified as the app calls it: a() the builder, whose b() sets
// the origin, c() the routing preference and a() builds.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class RoutingParameters {
    public enum RoutingPreference { TRAFFIC_UNAWARE, TRAFFIC_AWARE, TRAFFIC_AWARE_OPTIMAL }

    private final LatLng origin;
    private final RoutingPreference routingPreference;

    private RoutingParameters(LatLng origin, RoutingPreference routingPreference) {
        this.origin = origin;
        this.routingPreference = routingPreference;
    }

    public static Builder a() {
        return new Builder();
    }

    public LatLng getOrigin() {
        return origin;
    }

    public RoutingPreference getRoutingPreference() {
        return routingPreference;
    }

    public static final class Builder {
        private LatLng origin;
        private RoutingPreference routingPreference;

        public Builder b(LatLng origin) {
            this.origin = origin;
            return this;
        }

        public Builder c(RoutingPreference routingPreference) {
            this.routingPreference = routingPreference;
            return this;
        }

        public RoutingParameters a() {
            return new RoutingParameters(origin, routingPreference);
        }
    }
}
