/*
 * Adapts a ToolBarListener into a Kotlin one-argument function. Each invoke forwards the listener
 * and the Boolean argument to MirrorMapBoxView.notifyToolBarListener and returns that call's
 * result.
 */
package net.fennora.carman.view;

import kotlin.jvm.functions.Function1;

public final class MapBoxBooleanFunction implements Function1
{
    private final MirrorMidetoMapView.ToolBarListener toolBarHandler;

    /**
     * invoke casts its argument to Boolean.
     */
    public MapBoxBooleanFunction(final MirrorMidetoMapView.ToolBarListener toolBarHandler) {
        this.toolBarHandler = toolBarHandler;
    }

    @Override
    public final Object invoke(final Object o) {
        return MirrorMapBoxView.notifyToolBarListener(toolBarHandler, (Boolean)o);
    }
}
