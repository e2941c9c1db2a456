/*
 * Collects fields for a bx query; a() builds it only when type b and at least one of c or d are
 * set, and b(Map) stores the extra parameters through fa_2.m.
 */
package com.google.android.libraries.navigation.internal.afk;

import androidx.annotation.Nullable;

import com.google.android.libraries.navigation.internal.acd.fa_2;

import java.util.Map;

public final class bw {
    public String c;
    public String d;
    public fa_2 e;
    public iv f;
    public String b;
    public int a = 0;

    @Nullable
    public final bx a() {
        // a becomes 1 when c is set and 2 when d is set; with both set, d wins and a is 2.
        if (this.c != null) {
            this.a = 1;
        }
        if (this.d != null) {
            this.a = 2;
        }
        String type = this.b;
        if (type == null || this.a == 0) {
            return null;
        }
        return new bx(this);
    }

    public final void b(Map map) {
        this.e = fa_2.m(map);
    }
}
