// Stand-in for the Places SDK's EncodedPolyline (not served): a route as an encoded polyline;
// b(String) is the SDK's minified newInstance.
package com.google.android.libraries.places.api.model;

public final class EncodedPolyline {
    private final String encodedPolyline;

    private EncodedPolyline(String encodedPolyline) {
        this.encodedPolyline = encodedPolyline;
    }

    public static EncodedPolyline b(String encodedPolyline) {
        return new EncodedPolyline(encodedPolyline);
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }
}
