package net.fennora.carman.view;

import kotlin.jvm.functions.Function1;

/**
 * Passes the state to MirrorMapBoxView.notifyToolBarListener; a non-Boolean argument fails the cast.
 */
public final class MirrorMidetoBooleanFunction implements Function1 {
    private final MirrorMidetoMapView.ToolBarListener handler;

    public MirrorMidetoBooleanFunction(MirrorMidetoMapView.ToolBarListener handler) {
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object state) {
        return MirrorMapBoxView.notifyToolBarListener(handler, (Boolean) state);
    }
}
