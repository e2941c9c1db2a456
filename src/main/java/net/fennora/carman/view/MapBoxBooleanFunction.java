package net.fennora.carman.view;

import callbacks.ValueCallback2;

public final class MapBoxBooleanFunction implements ValueCallback2
{
    /**
     * The handler is ignored; invoke casts its argument to Boolean.
     */
    public MapBoxBooleanFunction(final MirrorMidetoMapView.ToolBarHandler toolBarHandler) {
    }

    @Override
    public final Object invoke(final Object o) {
        return MirrorMapBoxView.notifyToolBarListener(null, (Boolean)o);
    }
}
