// Stand-in for the Places SDK's AddressComponent (not served): one part of an address, with the
// SDK's minified accessors a() its name, b() its short name, c() its types ("country", "route").
package com.google.android.libraries.places.api.model;

import java.util.List;

public class AddressComponent {
    private final String name;
    private final String shortName;
    private final List<String> types;

    public AddressComponent(String name, String shortName, List<String> types) {
        this.name = name;
        this.shortName = shortName;
        this.types = types;
    }

    public String a() {
        return name;
    }

    public String b() {
        return shortName;
    }

    public List<String> c() {
        return types;
    }
}
