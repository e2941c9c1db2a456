// Stand-in for the Google Navigation SDK's minified indoor mode event (not served): whether indoor
// mode is on (a).
package com.google.android.libraries.navigation.internal.eo;

public class c_2 extends com.google.android.libraries.navigation.internal.ig.a_2 {
    public final boolean a;

    public c_2(boolean indoorMode) {
        this.a = indoorMode;
    }
}
