// Stand-in for the Google Navigation SDK's minified client parameters (not served): the user report
// parameters (ac()), the client's flags (d()) and the location parameters (B(): the server's can't be had, so none).
package com.google.android.libraries.navigation.internal.gt;

import com.google.android.libraries.navigation.internal.agn.ClientParameters;
import com.google.android.libraries.navigation.internal.agn.UgcParameters;

public class c_2 {
    private final UgcParameters ugc;
    private final ClientParameters client;
    private final LocationParameters location = new LocationParameters(null, 0, 0);

    public c_2(UgcParameters ugc, ClientParameters client) {
        this.ugc = ugc;
        this.client = client;
    }

    public UgcParameters ac() {
        return ugc;
    }

    public ClientParameters d() {
        return client;
    }

    public LocationParameters B() {
        return location;
    }
}
