/*
 * Forwards a message to MirrorMapBoxView.showToast together with the held toast listener; an
 * argument that is not a String fails the cast before any toast is shown.
 */
package net.fennora.carman.view;

import kotlin.jvm.functions.Function1;

public final class MirrorMidetoStringFunction implements Function1 {
    private final MirrorMidetoMapView.ToastListener handler;

    public MirrorMidetoStringFunction(MirrorMidetoMapView.ToastListener handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object message) {
        return MirrorMapBoxView.showToast(handler, (String) message);
    }
}
