/*
 * Completes a replace of the top once the new view attaches. The old top is hidden, removed from
 * the live stack by identity, paused and destroyed, and only then is the new layer resumed.
 */
package net.fennora.carman.common.base.mirror;

import android.view.View;

class ReplaceLayerAttachListener extends LayerManager.ViewAttachAdapter {

    final ReplaceLayerTask addTask;
    final BaseLayer top;

    ReplaceLayerAttachListener(ReplaceLayerTask task, BaseLayer top) {
        this.addTask = task;
        this.top = top;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        addTask.layer.mView.removeOnAttachStateChangeListener(this);
        addTask.layer.onPostCreate();
        addTask.layerManager.host.onFragmentAttached(addTask.layer);

        final BaseLayer previousTop = top;
        final BaseLayer newLayer = addTask.layer;
        Runnable runnable = () -> {
            previousTop.mView.setVisibility(View.GONE);
            // The new layer is already pushed above it, so this removes it from under the new top.
            addTask.layerManager.layerStack.remove(previousTop);
            previousTop.onPause();
            previousTop.onDestroy();
            newLayer.onResume();
        };

        addTask.layer.getEnterAnim();
        runnable.run();

    }

}
