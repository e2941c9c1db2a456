/*
 * Adapts a LoadingListener into a ValueCallback. invoke passes the listener and the String
 * argument to MirrorMapBoxView.showLoading and returns its result.
 */
package net.fennora.carman.view;

import callbacks.ValueCallback;

public final class MidetoMapStringFunction implements ValueCallback
{
    private final MirrorMidetoMapView.LoadingListener dataSource;

    /**
     * invoke casts its argument to String.
     */
    public MidetoMapStringFunction(final MirrorMidetoMapView.LoadingListener dataSource) {
        this.dataSource = dataSource;
    }
    
    @Override
    public final Object invoke(final Object o) {
        // A null argument passes the cast unchanged.
        return MirrorMapBoxView.showLoading(dataSource, (String)o);
    }
}
