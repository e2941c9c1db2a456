// Stand-in for the Places SDK's SearchAlongRouteParameters (not served): the route that a text
// search looks along; b(EncodedPolyline) is the SDK's minified newInstance.
package com.google.android.libraries.places.api.model;

public final class SearchAlongRouteParameters {
    private final EncodedPolyline polyline;

    private SearchAlongRouteParameters(EncodedPolyline polyline) {
        this.polyline = polyline;
    }

    public static SearchAlongRouteParameters b(EncodedPolyline polyline) {
        return new SearchAlongRouteParameters(polyline);
    }

    public EncodedPolyline getPolyline() {
        return polyline;
    }
}
