// Stand-in for the Google Navigation SDK's minified client parameters (not served): the user report
// parameters (ac()) and the client's flags (d()).
package com.google.android.libraries.navigation.internal.gt;

import com.google.android.libraries.navigation.internal.agn.ClientParameters;
import com.google.android.libraries.navigation.internal.agn.UgcParameters;

public class c_2 {
    private final UgcParameters ugc;
    private final ClientParameters client;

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
}
