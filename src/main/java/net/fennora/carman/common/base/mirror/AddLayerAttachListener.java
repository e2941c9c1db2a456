/*
 * Finishes adding a layer once its view is attached to the window. It runs the post-create and
 * attach callbacks, then hides or pauses the layers beneath and resumes the new layer.
 * AddLayerTask builds it with the previous top and a snapshot of the layers below that top.
 */
package net.fennora.carman.common.base.mirror;

import android.view.View;

import java.util.Iterator;
import java.util.Stack;

class AddLayerAttachListener extends LayerManager.ViewAttachAdapter {

    final AddLayerTask addTask;
    final BaseLayer previousTop;
    final Stack stack;

    AddLayerAttachListener(AddLayerTask task, BaseLayer previousTop, Stack stack) {
        this.addTask = task;
        this.previousTop = previousTop;
        this.stack = stack;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        // Unregisters first, so a later re-attach of the same view does not repeat the add.
        addTask.layer.mView.removeOnAttachStateChangeListener(this);
        addTask.layer.onPostCreate();
        addTask.layerManager.host.onFragmentAttached(addTask.layer);

        final BaseLayer previousTop = this.previousTop;
        final BaseLayer newLayer = addTask.layer;
        // Example: with stack A, B and a new layer C whose goneTop is true, B and then A are
        // hidden, B is paused and C is resumed. If goneTop is false, B and A stay visible and only
        // B is paused.
        Runnable runnable = () -> {
            if (previousTop != null) {
                // 如果当前页面是要遮挡之后的页面，则全部隐藏
                if (newLayer.goneTop()) {
                    previousTop.gone();
                    if (stack.size() > 0) {
                        Iterator iterator = stack.iterator();
                        while (iterator.hasNext()) {
                            BaseLayer baseLayer = (BaseLayer) iterator.next();
                            baseLayer.gone();
                        }
                    }
                }
                // 然后通知当前页面暂停
                previousTop.onPause();
            } else { // 当前栈中只有这一个页面，就直接显示就好了
                if (newLayer.goneTop()) {
                    addTask.layerManager.host.onHostResume();
                }
                addTask.layerManager.host.showFragment(newLayer);
            }

            newLayer.onResume();
        };

        addTask.layer.getEnterAnim();
        runnable.run();
    }

}
