/*
 * After the new layer's view attaches, tears down every layer that existed before replaceAll, from
 * top to bottom, removing each from the manager's live stack. It then sets host state from the new
 * layer's goneTop and resumes the new layer.
 */
package net.fennora.carman.common.base.mirror;

import android.view.View;

import java.util.Stack;

class ReplaceAllAttachListener extends LayerManager.ViewAttachAdapter {

    final ReplaceAllTask addTask;
    final Stack stack;

    ReplaceAllAttachListener(ReplaceAllTask task, Stack stack) {
        this.addTask = task;
        this.stack = stack;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        addTask.layer.mView.removeOnAttachStateChangeListener(this);
        addTask.layer.onPostCreate();
        addTask.layerManager.host.onFragmentAttached(addTask.layer);

        final Stack layerStack = stack;
        final BaseLayer newLayer = addTask.layer;
        Runnable runnable = () -> {
            // The snapshot excludes the new layer, so only it remains in the live stack
            // afterwards. showFragment is called only when there was nothing to replace.
            if (layerStack.size() > 0) {
                do {
                    // 移除栈中的上一层
                    BaseLayer backupTopLayer = (BaseLayer) layerStack.pop();
                    backupTopLayer.mView.setVisibility(View.GONE);
                    addTask.layerManager.layerStack.remove(backupTopLayer);
                    backupTopLayer.onPause();
                    backupTopLayer.onDestroy();
                } while (layerStack.size() > 0);
            } else {
                addTask.layerManager.host.showFragment(newLayer);
            }
            // 对于replaceAll的新的页面，我们就需要执行当前页面的onResume了
            if (newLayer.goneTop()) {
                addTask.layerManager.host.onHostResume();
            } else {
                addTask.layerManager.host.onHostDestroy();
            }
            newLayer.onResume();
        };

        addTask.layer.getEnterAnim();
        runnable.run();
    }

}
