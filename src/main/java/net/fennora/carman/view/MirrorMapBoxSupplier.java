package net.fennora.carman.view;

import qf.a_2;

/**
 * Takes no argument and returns whatever MirrorMapBoxView.dismissLoading returns.
 */
public final class MirrorMapBoxSupplier implements a_2 {
    public MirrorMapBoxSupplier(MirrorMidetoMapView.LoadingHandler handler) {
    }

    @Override
    public final Object invoke() {
        return MirrorMapBoxView.dismissLoading(null);
    }
}
