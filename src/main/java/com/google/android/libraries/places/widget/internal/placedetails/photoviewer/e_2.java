/*
 * Callback that ignores its argument, calls zzl.b0 on the held instance, and returns Unit as a
 * Kotlin function would.
 */
package com.google.android.libraries.places.widget.internal.placedetails.photoviewer;

import callbacks.ValueCallback;
import kotlin.Unit;

final class e_2 implements ValueCallback {
    private final zzl g0;

    e_2(zzl host) {
        this.g0 = host;
    }

    @Override
    public final Object invoke(Object obj) {
        zzl.b0(this.g0);
        return Unit.INSTANCE;
    }
}
