package net.fennora.carman.view;

import qf.l_2;

/**
 * Passes the state to MirrorMidetoMapView.onStateChanged; a non-Boolean argument fails the cast.
 */
public final class MirrorMidetoBooleanFunction implements l_2 {
    public MirrorMidetoBooleanFunction(MirrorMidetoMapView.StateHandler handler) {
    }

    @Override
    public final Object invoke(Object state) {
        return MirrorMidetoMapView.onStateChanged(null, (Boolean) state);
    }
}
