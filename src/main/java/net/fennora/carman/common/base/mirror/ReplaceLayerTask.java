/*
 * Puts a new layer above the current top, and ReplaceLayerAttachListener removes the old top after
 * the new view attaches. With an empty stack, it becomes a plain add.
 */
package net.fennora.carman.common.base.mirror;

import android.os.Bundle;
import android.view.LayoutInflater;

import net.fennora.carman.utils.L;

class ReplaceLayerTask implements Runnable {

    final LayerManager layerManager;
    final BaseLayer layer;
    final Bundle args;

    ReplaceLayerTask(LayerManager layerManager, BaseLayer layer, Bundle args) {
        this.layerManager = layerManager;
        this.layer = layer;
        this.args = args;
    }

    @Override
    public void run() {
        BaseLayer top = layerManager.getTop();
        if (top == null) {
            // This runs on the main thread, so add runs its AddLayerTask inline.
            layerManager.add(layer, args);
            return;
        }
        L.cd("LayerManagerImpl", "[replace] layer：" + layer.TAG() + " mHost:" + layerManager.host);
        try {
            layer.mHost = layerManager.host;
            layer.mContainer = layerManager.host.getContainer(layer.containerId());
            layer.onAttach();
            layer.arguments = args;
            layer.mView = layer.onCreateView(LayoutInflater.from(layerManager.host.getContext()), layer.mContainer);
            layer.mView.setClickable(layerManager.host.canHandleBack());
            layer.mView.addOnAttachStateChangeListener(new ReplaceLayerAttachListener(this, top));
            // Until the attach callback runs, both the old and the new layer are in the stack.
            layerManager.layerStack.push(layer);
            layer.onViewCreate(layer.mView);
            layer.mContainer.addView(layer.mView);
        } catch (Exception e) {
            L.e("LayerManagerImpl", e);
        }
    }
}
