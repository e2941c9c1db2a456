// Stand-in for the Places SDK's Place (not served): a place as the Places service describes it.
// The app calls its accessors by the SDK's minified names: c() the address components, r() the
// display name, z() the formatted address, L() the location.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public class Place {
    /** The data of a place that a request asks for. */
    public enum Field { ID, DISPLAY_NAME, FORMATTED_ADDRESS, LOCATION, ADDRESS_COMPONENTS }

    private final String id;
    private final String displayName;
    private final String formattedAddress;
    private final LatLng location;
    private final AddressComponents addressComponents;

    public Place(String id, String displayName, String formattedAddress, LatLng location,
                 AddressComponents addressComponents) {
        this.id = id;
        this.displayName = displayName;
        this.formattedAddress = formattedAddress;
        this.location = location;
        this.addressComponents = addressComponents;
    }

    public String getId() {
        return id;
    }

    public LatLng L() {
        return location;
    }

    public AddressComponents c() {
        return addressComponents;
    }

    public String r() {
        return displayName;
    }

    public String z() {
        return formattedAddress;
    }
}
