/*
 * A Kotlin no-argument function that calls MirrorMapBoxView.dismissLoading with the held loading
 * listener and returns whatever that call returns.
 */
package net.fennora.carman.view;

import kotlin.jvm.functions.Function0;

public final class MirrorMapBoxSupplier implements Function0 {
    private final MirrorMidetoMapView.LoadingListener handler;

    public MirrorMapBoxSupplier(MirrorMidetoMapView.LoadingListener handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke() {
        return MirrorMapBoxView.dismissLoading(handler);
    }
}
