/*
 * Turns a feature's attribute map into a style for the map renderer. The map first fills a bw
 * request, either as a dataset request or as a feature-type request, and bw.a() yields a bx query
 * or null. The query's key picks a styler from the fa_2 table a. The styler's FeatureStyle is
 * reported to sink b as a log entry recording which options it set. The style is then copied into
 * an i_2.
 */
package com.google.android.libraries.navigation.internal.afk;

import android.os.RemoteException;

import com.google.android.gms.maps.model.FeatureStyle;
import com.google.android.libraries.geo.mapcore.internal.model.h_2;
import com.google.android.libraries.geo.mapcore.internal.model.i_2;
import com.google.android.libraries.geo.mapcore.internal.model.v_2;
import com.google.android.libraries.navigation.internal.acb.al_2;
import com.google.android.libraries.navigation.internal.acd.fa_2;
import com.google.android.libraries.navigation.internal.acd.fv;
import com.google.android.libraries.navigation.internal.acu.ak_2;
import com.google.android.libraries.navigation.internal.acu.am_2;
import com.google.android.libraries.navigation.internal.acu.an_2;
import com.google.android.libraries.navigation.internal.acu.au;
import com.google.android.libraries.navigation.internal.acu.av;
import com.google.android.libraries.navigation.internal.agb.b_2;
import com.google.android.libraries.navigation.internal.aiz.bb_2;
import com.google.android.libraries.navigation.internal.ng.ab_2;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public final class bq implements com.google.android.libraries.geo.mapcore.internal.model.w_2 {
    private final iv b;
    private final fa_2 a;

    @Override // com.google.android.libraries.geo.mapcore.internal.model.w_2
    @Nullable
    public final v_2 a(Map map) {
        String styleKey;
        fa_2 featureTypes = bx.a;
        bw request = new bw();
        // A map holding the "?_" key makes a DATASET request: that value becomes d, and every
        // other entry is copied into the extra parameters. This path requires the map to be an
        // fa_2, or the cast in the loop throws ClassCastException.
        if (map.containsKey("?_")) {
            request.b = "DATASET";
            request.d = (String) map.get("?_");
            HashMap extraParams = new HashMap();
            for (Map.Entry entry : (fv<Map.Entry>) ((fa_2) map).entrySet()) {
                if (!((String) entry.getKey()).equals("?_")) {
                    extraParams.put((String) entry.getKey(), (String) entry.getValue());
                }
            }
            request.b(extraParams);
        } else {
            // The "_?f" value is translated through bx.a. An unlisted value leaves b null, so
            // bw.a() returns null and so does this method.
            request.b = (String) bx.a.get(map.get("_?f"));
            request.c = (String) map.get("_?p");
        }
        request.f = this.b;
        bx query = request.a();
        if (query == null) {
            return null;
        }
        String type = query.b;
        // DATASET queries look up their styler by query.c. Any other query uses its type string
        // itself, for example "COUNTRY".
        if (type.equals("DATASET")) {
            styleKey = query.c;
        } else {
            styleKey = type;
        }
        ab_2 styler = (ab_2) this.a.get(styleKey);
        if (styler == null) {
            return null;
        }
        try {
            FeatureStyle style = styler.a(query);
            // Logging happens only for a non-null style. Each of the four values that is present
            // adds one am_2 option to the logged set.
            if (style != null) {
                // Records which style options were set.
                ak_2 options = (ak_2) an_2.b.t();
                if (style.p0() != null) {
                    options.a(am_2.b);
                }
                if (style.e1() != null) {
                    options.a(am_2.c);
                }
                if (style.M1() != null) {
                    options.a(am_2.d);
                }
                if (style.y0() != null) {
                    options.a(am_2.e);
                }
                b_2 eventType = b_2.FEATURE_STYLE_WITH_OPTIONS;
                bb_2 logBuilder = (au) av.c.t();
                if (!logBuilder.b.n()) {
                    logBuilder.r();
                }
                av logEntry = (av) logBuilder.b;
                an_2 builtOptions = (an_2) options.w();
                builtOptions.getClass();
                logEntry.b = builtOptions;
                logEntry.a = 3;
                this.b.d(eventType, (av) logBuilder.w());
            }
            if (style == null) {
                return null;
            }
            Integer firstColor = style.p0();
            Integer secondColor = style.e1();
            Float firstSize = style.M1();
            Float secondSize = style.y0();
            h_2 styleBuilder = new h_2();
            // Each present value is wrapped by al_2.h; absent ones leave the h_2 field at its
            // default before i_2 is built from all four.
            if (firstColor != null) {
                styleBuilder.a = al_2.h(firstColor);
            }
            if (secondColor != null) {
                styleBuilder.b = al_2.h(secondColor);
            }
            if (firstSize != null) {
                styleBuilder.c = al_2.h(firstSize);
            }
            if (secondSize != null) {
                styleBuilder.d = al_2.h(secondSize);
            }
            return new i_2(styleBuilder.a, styleBuilder.b, styleBuilder.c, styleBuilder.d);
        } catch (RemoteException e) {
            // Because a(Map) declares no checked exceptions, y2.i_2 must be unchecked, so a
            // RemoteException from the styler reaches the caller as that wrapper.
            throw new y2.i_2(e);
        }
    }

    /**
     * styles maps style keys to stylers and sink receives both the request and the option logs.
     */
    public bq(fa_2 styles, iv sink) {
        this.a = styles;
        this.b = sink;
    }
}
