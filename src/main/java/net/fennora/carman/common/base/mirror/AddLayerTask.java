/*
 * Builds a new layer's view and pushes it onto the manager's stack while holding the
 * LayerRouter.class lock. AddLayerAttachListener does the rest of the add once the view attaches.
 */
package net.fennora.carman.common.base.mirror;

import android.os.Bundle;
import android.view.LayoutInflater;

import java.util.Stack;

import net.fennora.carman.utils.L;

class AddLayerTask implements Runnable {
    final LayerManager layerManager;
    final BaseLayer layer;
    final Bundle args;
    final int requestCode;

    AddLayerTask(LayerManager layerManager, BaseLayer layer, Bundle args, int requestCode) {
        this.layerManager = layerManager;
        this.layer = layer;
        this.args = args;
        this.requestCode = requestCode;
    }

    @Override
    public void run() {
        synchronized (LayerRouter.class) {
            try {
                L.cd("LayerManagerImpl", "[add] layer：" + layer.TAG() + " mHost:" + layerManager.host);
                // The snapshot is taken before the push, so popping it yields the old top and
                // leaves the layers under it.
                Stack copyStack = layerManager.copyStack();
                BaseLayer previousTop = null;
                if (copyStack.size() > 0) {
                    previousTop = (BaseLayer) copyStack.pop();
                }
                layer.mHost = layerManager.host;
                layer.mContainer = layerManager.host.getContainer(layer.containerId());
                layer.onAttach();
                layer.arguments = args;
                layer.requestCode = requestCode;
                layer.mView = layer.onCreateView(LayoutInflater.from(layerManager.host.getContext()), layer.mContainer);
                // A clickable view consumes touches, so when the host handles back, touches do not
                // fall through to layers underneath.
                layer.mView.setClickable(layerManager.host.canHandleBack());
                // Registered before addView, so the listener is in place when the view attaches.
                layer.mView.addOnAttachStateChangeListener(new AddLayerAttachListener(this, previousTop, copyStack));
                layerManager.layerStack.push(layer);
                layer.onViewCreate(layer.mView);
                layer.mContainer.addView(layer.mView);
            } catch (Exception e) {
                // Any failure in these steps is only logged, and the caller is not told.
                L.e("LayerManagerImpl", e);
            }
        }
    }
}
