package net.fennora.carman.view;

import callbacks.ValueCallback2;

public final class MidetoMapStringFunction implements ValueCallback2
{
    /**
     * The data source is ignored; invoke casts its argument to String.
     */
    public MidetoMapStringFunction(final MirrorMidetoMapView.ViewportDataSource dataSource) {
    }
    
    @Override
    public final Object invoke(final Object o) {
        return MirrorMidetoMapView.handleText(null, (String)o);
    }
}
