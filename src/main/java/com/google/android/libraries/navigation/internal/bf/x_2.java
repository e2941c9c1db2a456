/*
 * Classifies a request as docked bikesharing, dockless bikesharing or neither. Any mode other than
 * bikesharing gives NONE. A bikesharing request is checked first for the dockless fields and then
 * for the docked fields, and the first set that passes decides the result. Missing nested messages
 * are replaced by their default instances, so each check reads flags from a default instead of
 * failing on null.
 */
package com.google.android.libraries.navigation.internal.bf;

import com.google.android.libraries.navigation.internal.aid.gg_2;

public final class x_2 extends a_2 {
    public static y_2 b(cf_2 request) {
        com.google.android.libraries.navigation.internal.ail.an_2 mode = com.google.android.libraries.navigation.internal.ail.an_2.b(request.b().b);
        // An unrecognized mode number makes b return null, which is treated as DRIVE and so yields
        // NONE.
        if ((mode == null ? com.google.android.libraries.navigation.internal.ail.an_2.DRIVE : mode)
                != com.google.android.libraries.navigation.internal.ail.an_2.BIKESHARING) {
            return y_2.NONE;
        }
        // Dockless bikesharing needs the flagged fields and a usable location.
        com.google.android.libraries.navigation.internal.aid.p_2 options = request.b().j;
        com.google.android.libraries.navigation.internal.aid.bs dockless = (options == null
                ? com.google.android.libraries.navigation.internal.aid.p_2.c : options).a;
        if (dockless == null) {
            dockless = com.google.android.libraries.navigation.internal.aid.bs.d;
        }
        int docklessFlags = dockless.a;
        // Bits 1 and 2 of the dockless flags must both be set, the detail flags need bits 4 and
        // 0x20, and bit 8 must be set before the location is tested. For example, dockless flags
        // 11 and detail flags 36 pass every bit test.
        if ((docklessFlags & 1) != 0 && (docklessFlags & 2) != 0) {
            com.google.android.libraries.navigation.internal.aid.r_2 details = dockless.b;
            int detailFlags = (details == null ? com.google.android.libraries.navigation.internal.aid.r_2.b : details).a;
            if ((detailFlags & 4) != 0 && (detailFlags & 0x20) != 0 && (docklessFlags & 8) != 0) {
                gg_2 location = dockless.c;
                if (bm.a(location == null ? gg_2.d : location)) {
                    return y_2.DOCKLESS_BIKESHARING;
                }
            }
        }
        // Docked bikesharing needs a usable location and two valid stations.
        com.google.android.libraries.navigation.internal.aid.p_2 dockedOptions = request.b().j;
        com.google.android.libraries.navigation.internal.aid.bq docked = (dockedOptions == null
                ? com.google.android.libraries.navigation.internal.aid.p_2.c : dockedOptions).b;
        if (docked == null) {
            docked = com.google.android.libraries.navigation.internal.aid.bq.e;
        }
        // A dockless failure at any step falls through to here instead of returning. Only bit 1 of
        // the docked flags is tested, then the location, start station and end station in that
        // order.
        if ((docked.a & 1) != 0) {
            gg_2 location = docked.b;
            if (bm.a(location == null ? gg_2.d : location)) {
                com.google.android.libraries.navigation.internal.aid.bo_2 start = docked.c;
                if (a_2.a(start == null ? com.google.android.libraries.navigation.internal.aid.bo_2.d : start)) {
                    com.google.android.libraries.navigation.internal.aid.bo_2 end = docked.d;
                    if (a_2.a(end == null ? com.google.android.libraries.navigation.internal.aid.bo_2.d : end)) {
                        return y_2.DOCKED_BIKESHARING;
                    }
                }
            }
        }
        // Reached when neither set of fields is complete.
        return y_2.NONE;
    }
}
