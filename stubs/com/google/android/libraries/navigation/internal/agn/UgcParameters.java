// Stand-in for the Google Navigation SDK's user report parameters (minified name unknown, a proto,
// not served): the road closure report's parameters (m).
package com.google.android.libraries.navigation.internal.agn;

public final class UgcParameters {
    public pf_2 m;
}
