// Stand-in for the Google Navigation SDK's minified metric counter (not served): counts each value
// that it is given (a).
package com.google.android.libraries.navigation.internal.lq;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ak_2 {
    public final Map<Object, Integer> counts = new ConcurrentHashMap<>();

    public void a(Object value) {
        counts.merge(value, 1, Integer::sum);
    }
}
