package net.fennora.carman.common.base.mirror;

import animation.LayerAnimation;

/**
 * Calls LayerManager.popLayer from fromLayer to toLayer with a null second argument. It can be
 * posted and run later.
 */
public final class LayerTaskRunnable implements Runnable {
    public final LayerManager layerManager;
    public final MirrorLayer2 fromLayer;
    public final MirrorLayer2 toLayer;

    public LayerTaskRunnable(LayerManager layerManager, LayerAnimation layerAnimation, MirrorLayer2 fromLayer, MirrorLayer2 toLayer) {
        this.layerManager = layerManager;
        this.fromLayer = fromLayer;
        this.toLayer = toLayer;
    }

    @Override
    public final void run() {
        LayerManager.popLayer(layerManager, null, fromLayer, toLayer);
    }
}
