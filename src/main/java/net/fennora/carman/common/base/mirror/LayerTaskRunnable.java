/*
 * Defers a transition between two layers. When run, it hands the stored manager and the from and
 * to layers to the static LayerManager.popLayer, passing null as the second argument.
 */
package net.fennora.carman.common.base.mirror;

import animation.LayerAnimation;

public final class LayerTaskRunnable implements Runnable {
    public final LayerManager layerManager;
    public final BaseLayer fromLayer;
    public final BaseLayer toLayer;

    public LayerTaskRunnable(LayerManager layerManager, LayerAnimation layerAnimation, BaseLayer fromLayer, BaseLayer toLayer) {
        this.layerManager = layerManager;
        this.fromLayer = fromLayer;
        this.toLayer = toLayer;
    }

    @Override
    public final void run() {
        LayerManager.popLayer(layerManager, null, fromLayer, toLayer);
    }
}
