// Stand-in for the Places SDK's minified photo load of zzl (not served): the coroutine body that
// b_2 launches in the page's lifecycle scope; it loads without suspending.
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

final class f_2 implements Function2<Object, Continuation<? super Unit>, Object> {
    private final zzl host;

    f_2(zzl host, Continuation<?> completion) {
        this.host = host;
    }

    @Override
    public Object invoke(Object scope, Continuation<? super Unit> continuation) {
        host.load();
        return Unit.INSTANCE;
    }
}
