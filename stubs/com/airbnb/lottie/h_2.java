// Stand-in for an obfuscated helper that the first commit names as com.airbnb.lottie.h_2 and that
// Lottie (served) does not hold. Its callers hand it a listener or a value whose use the first
// commit does not show; the stand-in accepts it and does nothing.
package com.airbnb.lottie;

public final class h_2 {
    private h_2() {
    }

    public static void a(Object value) {
    }
}
