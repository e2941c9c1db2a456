// Stand-in for the Google Navigation SDK's minified road closure report parameters (a proto, not
// served): the meters ahead to report (a) and the seconds between reports (b); c is the default.
package com.google.android.libraries.navigation.internal.agn;

public final class pf_2 {
    public static final pf_2 c = new pf_2();
    public int a;
    public int b;
}
