// Stand-in for the Google Navigation SDK's minified event handler base (not served): a handler of
// one event class for one target (c), run on one of the SDK's dispatcher threads; the event bus
// (e_2) calls a(event) with each event of its class.
package com.google.android.libraries.navigation.internal.ie;

import com.google.android.libraries.navigation.internal.ia.as;

public abstract class l_2 {
    public final Class<?> eventClass;
    protected final Object c;
    public final as thread;

    protected l_2(Class<?> eventClass, Object target, as thread, Object unused) {
        this.eventClass = eventClass;
        this.c = target;
        this.thread = thread;
    }

    protected abstract void a(com.google.android.libraries.navigation.internal.ig.a_2 event);
}
