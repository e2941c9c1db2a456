// Stand-in for the Google Navigation SDK's minified event handler base (not served): a handler of
// one event class for one target (c); the event bus (e_2), which keys it by its class, calls
// a(event) with each event of that class (the SDK's dispatcher threads can't be had, see ia.as).
package com.google.android.libraries.navigation.internal.ie;

import com.google.android.libraries.navigation.internal.ia.as;

public abstract class l_2 {
    protected final Object c;

    protected l_2(Class<?> eventClass, Object target, as thread, Object unused) {
        this.c = target;
    }

    protected abstract void a(com.google.android.libraries.navigation.internal.ig.a_2 event);
}
