package net.fennora.carman.view;

import callbacks.Action;

public final class MidetoMapNoArgFunction implements Action
{
    /**
     * The data source is ignored; invoke passes null to supplyValue.
     */
    public MidetoMapNoArgFunction(final MirrorMidetoMapView.ViewportDataSource dataSource) {
    }

    @Override
    public final Object invoke() {
        return MirrorMidetoMapView.supplyValue(null);
    }
}
