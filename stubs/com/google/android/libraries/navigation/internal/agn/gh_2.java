// Stand-in for the Google Navigation SDK's minified map feature config (a proto, not served):
// whether wayfinding is on (m).
package com.google.android.libraries.navigation.internal.agn;

public final class gh_2 {
    public boolean m;
}
