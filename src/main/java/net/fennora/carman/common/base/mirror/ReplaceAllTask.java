/*
 * Builds and pushes the new layer's view under the LayerRouter.class lock, as an add does. It then
 * hands ReplaceAllAttachListener a copy of all current layers to tear down after the view
 * attaches.
 */
package net.fennora.carman.common.base.mirror;

import android.os.Bundle;
import android.view.LayoutInflater;

import java.util.Stack;

import net.fennora.carman.utils.L;

class ReplaceAllTask implements Runnable {

    final LayerManager layerManager;
    final BaseLayer layer;
    final Bundle args;

    ReplaceAllTask(LayerManager layerManager, BaseLayer layer, Bundle args) {
        this.layerManager = layerManager;
        this.layer = layer;
        this.args = args;
    }

    @Override
    public void run() {
        synchronized (LayerRouter.class) {
            try {
                Stack stack = new Stack();
                // Copied before the push, so the snapshot holds only the layers to be replaced.
                stack.addAll(layerManager.layerStack);
                L.ps("LayerManagerImpl", "[replaceAll] layer：" + layer.TAG() + " mHost:" + layerManager.host);
                layer.mHost = layerManager.host;
                layer.mContainer = layerManager.host.getContainer(layer.containerId());
                layer.onAttach();
                layer.arguments = args;
                // No requestCode is assigned on this path.
                layer.mView = layer.onCreateView(LayoutInflater.from(layerManager.host.getContext()), layer.mContainer);
                layer.mView.setClickable(layerManager.host.canHandleBack());
                layer.mView.addOnAttachStateChangeListener(new ReplaceAllAttachListener(this, stack));
                layerManager.layerStack.push(layer);
                layer.onViewCreate(layer.mView);
                layer.mContainer.addView(layer.mView);
            } catch (Exception e) {
                // Any failure here is only logged.
                L.e("LayerManagerImpl", e);
            }
        }
    }
}
