/*
 * Tracks, for one region, the current set of map facts types (b) and labels (c) read from an hw
 * source. The constructor seeds b with only UNKNOWN_MAP_FACTS_TYPE, then calls a(). a() re-reads
 * both sets and returns true only when it stored new values. d pairs six feature-type names with
 * their gr types.
 */
package com.google.android.libraries.navigation.internal.afk;

import com.google.android.libraries.navigation.internal.acb.ao_2;
import com.google.android.libraries.navigation.internal.acd.fa_2;
import com.google.android.libraries.navigation.internal.acd.ly;
import com.google.android.libraries.navigation.internal.acd.lz;
import com.google.android.libraries.navigation.internal.acd.mo_2;
import com.google.android.libraries.navigation.internal.agn.gr;

import java.util.HashSet;
import java.util.Set;

public final class bu {
    static final fa_2 d;
    public com.google.android.libraries.navigation.internal.acd.fv b;
    public com.google.android.libraries.navigation.internal.acd.fv c;
    public final Set a = new HashSet();
    private final hw f;
    private final String e;

    static {
        // Feature type names paired with their map facts types.
        Object[] entries = new Object[12];
        entries[0] = "ADMINISTRATIVE_AREA_LEVEL_1";
        entries[1] = gr.ADMINISTRATIVE_AREA1;
        entries[2] = "ADMINISTRATIVE_AREA_LEVEL_2";
        entries[3] = gr.ADMINISTRATIVE_AREA2;
        entries[4] = "COUNTRY";
        entries[5] = gr.COUNTRY;
        entries[6] = "LOCALITY";
        entries[7] = gr.LOCALITY;
        entries[8] = "POSTAL_CODE";
        entries[9] = gr.POSTAL_CODE;
        entries[10] = "SCHOOL_DISTRICT";
        entries[11] = gr.SCHOOL_DISTRICT_V2;
        com.google.android.libraries.navigation.internal.acd.br.a("ADMINISTRATIVE_AREA_LEVEL_1", gr.ADMINISTRATIVE_AREA1);
        com.google.android.libraries.navigation.internal.acd.br.a("ADMINISTRATIVE_AREA_LEVEL_2", gr.ADMINISTRATIVE_AREA2);
        com.google.android.libraries.navigation.internal.acd.br.a("COUNTRY", gr.COUNTRY);
        com.google.android.libraries.navigation.internal.acd.br.a("LOCALITY", gr.LOCALITY);
        com.google.android.libraries.navigation.internal.acd.br.a("POSTAL_CODE", gr.POSTAL_CODE);
        com.google.android.libraries.navigation.internal.acd.br.a("SCHOOL_DISTRICT", gr.SCHOOL_DISTRICT_V2);
        // entries alternates name and type, giving six key-value pairs for ly.b.
        d = ly.b(6, entries);
    }

    public bu(String regionCode, hw dataSource) {
        // This placeholder lets a() tell the source's "unknown" answer apart from real data on the
        // first load.
        this.b = new mo_2(gr.UNKNOWN_MAP_FACTS_TYPE);
        this.c = lz.a;
        this.e = regionCode;
        this.f = dataSource;
        a();
    }

    public final boolean a() {
        hw source = this.f;
        String region = this.e;
        com.google.android.libraries.navigation.internal.acd.fv facts = source.b(region);
        com.google.android.libraries.navigation.internal.acd.fv labels = source.c(region);
        gr unknownType = gr.UNKNOWN_MAP_FACTS_TYPE;
        // A source answer equal to the stored set and containing UNKNOWN is replaced. It becomes
        // lz.a when ao_2.a accepts the region, or otherwise the contents of d.q_4().
        if (facts.contains(unknownType) && facts.equals(this.b)) {
            if (ao_2.a(region)) {
                facts = lz.a;
            } else {
                HashSet allTypes = new HashSet();
                allTypes.addAll(d.q_4());
                facts = com.google.android.libraries.navigation.internal.acd.fv.r(allTypes);
            }
        }
        // Nothing changes, and false is returned, when the labels match c and the facts either
        // match b or still contain UNKNOWN. Example: with b = {COUNTRY}, facts {COUNTRY} and equal
        // labels, a() returns false.
        if ((facts.equals(this.b) || facts.contains(unknownType)) && labels.equals(this.c)) {
            return false;
        }
        this.b = facts;
        this.c = labels;
        return true;
    }
}
