/*
 * Adapts a LoadingListener into an Action whose invoke passes the listener to
 * MirrorMapBoxView.dismissLoading and returns that call's result.
 */
package net.fennora.carman.view;

import callbacks.Action;

public final class MidetoMapNoArgFunction implements Action
{
    private final MirrorMidetoMapView.LoadingListener dataSource;

    public MidetoMapNoArgFunction(final MirrorMidetoMapView.LoadingListener dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public final Object invoke() {
        return MirrorMapBoxView.dismissLoading(dataSource);
    }
}
