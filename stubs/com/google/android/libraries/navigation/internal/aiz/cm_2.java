// The Navigation SDK's protobuf-lite runtime under its minified names (not served): its list of longs, whose
// empty list a message starts its repeated int64 field with; each call goes to the served
// protobuf-javalite's empty list of longs.
package com.google.android.libraries.navigation.internal.aiz;

import java.lang.reflect.Proxy;

public final class cm_2 {
    public static final bt a = (bt) Proxy.newProxyInstance(bt.class.getClassLoader(), new Class<?>[] {bt.class},
            (proxy, method, args) -> method.invoke(bi_2.emptyLongs(), args));
}
