// Stand-in for the Google Navigation SDK's minified copy of SipHash-2-4 (not served): Guava's
// Hashing.sipHash24 (served) does the work.
package com.google.android.libraries.navigation.internal.acp;

import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;
import java.nio.charset.Charset;

public final class ad_2 {
    private final HashFunction function;

    public ad_2(long k0, long k1) {
        this.function = Hashing.sipHash24(k0, k1);
    }

    public HashValue a(CharSequence input, Charset charset) {
        return new HashValue(function.hashString(input, charset).asLong());
    }

    /** A hash's value; d() is its first eight bytes as a long. */
    public static final class HashValue {
        private final long value;

        HashValue(long value) {
            this.value = value;
        }

        public long d() {
            return value;
        }
    }
}
