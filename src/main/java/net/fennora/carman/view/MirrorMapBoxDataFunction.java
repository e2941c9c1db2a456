/*
 * A Kotlin one-argument function that casts its argument to String and passes it, with the held
 * loading listener, to MirrorMapBoxView.showLoading, returning that result.
 */
package net.fennora.carman.view;

import kotlin.jvm.functions.Function1;

public final class MirrorMapBoxDataFunction implements Function1 {
    private final MirrorMidetoMapView.LoadingListener handler;

    public MirrorMapBoxDataFunction(MirrorMidetoMapView.LoadingListener handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object message) {
        return MirrorMapBoxView.showLoading(handler, (String) message);
    }
}
