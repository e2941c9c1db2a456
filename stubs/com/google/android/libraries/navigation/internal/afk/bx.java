// Stand-in for the Google Navigation SDK's minified value that afk.bw builds (not served): the
// builder's kind (a), type (b), texts (c, d) and map (e) as they were at a().
package com.google.android.libraries.navigation.internal.afk;

public final class bx {
    public final int a;
    public final String b;
    public final String c;
    public final String d;
    public final java.util.Map<?, ?> e;

    bx(bw builder) {
        this.a = builder.a;
        this.b = builder.b;
        this.c = builder.c;
        this.d = builder.d;
        this.e = builder.e;
    }
}
