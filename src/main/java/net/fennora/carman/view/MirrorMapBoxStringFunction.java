package net.fennora.carman.view;

import qf.l_2;

/**
 * Wraps MirrorMapBoxView.showToast; a non-String argument fails the cast.
 */
public final class MirrorMapBoxStringFunction implements l_2 {
    public MirrorMapBoxStringFunction(MirrorMidetoMapView.ToastHandler handler) {
    }

    @Override
    public final Object invoke(Object message) {
        return MirrorMapBoxView.showToast(null, (String) message);
    }
}
