// Stand-in for the Google Navigation SDK's minified copy of an unsigned long (not served): Guava's
// UnsignedLong (served) does the work; a is the largest.
package com.google.android.libraries.navigation.internal.ade;

import com.google.common.primitives.UnsignedLong;

public final class r_2 extends Number {
    public static final r_2 a = new r_2(-1L);
    private final UnsignedLong value;

    public r_2(long bits) {
        this.value = UnsignedLong.fromLongBits(bits);
    }

    @Override
    public int intValue() {
        return value.intValue();
    }

    @Override
    public long longValue() {
        return value.longValue();
    }

    @Override
    public float floatValue() {
        return value.floatValue();
    }

    @Override
    public double doubleValue() {
        return value.doubleValue();
    }
}
