/*
 * Receives a place id with its two-wheeler and biking direction values from
 * GoogleBridgeImpl.queryPlace.
 */
package app.galsatro;

public interface PlaceCallback {
    void onPlaceResult(String placeId, int twoWheel, int bicycle);
}
