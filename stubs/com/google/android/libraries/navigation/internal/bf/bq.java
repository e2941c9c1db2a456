// Stand-in for the Google Navigation SDK's minified step of a route (not served): the maneuver
// (d), its side (e) and its turn type (f), as the turn-guidance rules read them.
package com.google.android.libraries.navigation.internal.bf;

import com.google.android.libraries.navigation.internal.adx.l_2;
import com.google.android.libraries.navigation.internal.aid.id_2;
import com.google.android.libraries.navigation.internal.aid.if__2;

public class bq {
    public l_2 d;
    public id_2 e;
    public if__2 f;

    public bq(l_2 maneuver, id_2 side, if__2 turnType) {
        this.d = maneuver;
        this.e = side;
        this.f = turnType;
    }
}
