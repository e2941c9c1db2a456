// Stand-in for the Google Navigation SDK's minified event bus (not served): e(owner, handlers)
// subscribes an owner's handlers, one per event class; b(event) hands an event to each handler of
// its class (here on the posting thread: the SDK's dispatcher threads can't be had, see ia.as).
package com.google.android.libraries.navigation.internal.ie;

import com.google.android.libraries.navigation.internal.ig.a_2;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class e_2 {
    private final Map<Object, Map<Class<?>, l_2>> subscribers = new ConcurrentHashMap<>();

    public void e(Object owner, Map<Class<?>, ? extends l_2> handlers) {
        subscribers.put(owner, Map.copyOf(handlers));
    }

    public void b(a_2 event) {
        for (Map<Class<?>, l_2> handlers : subscribers.values()) {
            l_2 handler = handlers.get(event.getClass());
            if (handler != null) handler.a(event);
        }
    }
}
