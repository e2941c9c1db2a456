package net.fennora.carman.view;

import qf.l_2;

/**
 * Wraps MirrorMapBoxView.showLoading; a non-String argument fails the cast.
 */
public final class MirrorMapBoxDataFunction implements l_2 {
    public MirrorMapBoxDataFunction(MirrorMidetoMapView.LoadingHandler handler) {
    }

    @Override
    public final Object invoke(Object message) {
        return MirrorMapBoxView.showLoading(null, (String) message);
    }
}
