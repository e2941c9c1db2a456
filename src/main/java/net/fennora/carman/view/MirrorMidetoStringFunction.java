package net.fennora.carman.view;

import qf.l_2;

/**
 * Wraps MirrorMidetoMapView.showToast; a non-String argument fails the cast.
 */
public final class MirrorMidetoStringFunction implements l_2 {
    public MirrorMidetoStringFunction(MirrorMidetoMapView.ToastHandler handler) {
    }

    @Override
    public final Object invoke(Object message) {
        return MirrorMidetoMapView.showToast(null, (String) message);
    }
}
