// Stand-in for the Places SDK's AddressComponents (not served): the parts of an address; a() is
// the SDK's minified asList().
package com.google.android.libraries.places.api.model;

import java.util.List;

public class AddressComponents {
    private final List<AddressComponent> components;

    public AddressComponents(List<AddressComponent> components) {
        this.components = components;
    }

    public List<AddressComponent> a() {
        return components;
    }
}
