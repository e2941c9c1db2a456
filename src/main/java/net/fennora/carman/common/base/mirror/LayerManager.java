/*
 * Keeps the stack of layers shown in one host and routes every change through the main thread.
 * Adds and replacements run as task objects whose attach listeners finish the work; pops, removals
 * and clears run as lambdas. Removed layers are hidden, paused and destroyed in that order. A
 * layer's result goes to the layer that becomes top, or to the host when none remains. It is
 * forwarded only when both requestCode and resultCode differ from Integer.MAX_VALUE, the value add
 * uses for no request.
 */
package net.fennora.carman.common.base.mirror;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import net.fennora.carman.utils.L;

import animation.LayerAnimation;

public class LayerManager {
    /**
     * Bound to the main looper, so posted tasks run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    final LayerHost host;

    /**
     * The last element is the top, and iteration runs from bottom to top.
     */
    final Stack layerStack = new Stack();

    public LayerManager(LayerHost host) {
        this.host = host;
    }

    /**
     * Runs inline when already on the main thread, so the effects are in place when the call
     * returns. From another thread the call returns before anything changes.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    /**
     * Tears down popLayer and hands its result down. If currentTop exists, it gets the result and
     * is resumed; if currentTop is null, the host gets the result and hides the fragment.
     */
    public static void popLayer(final LayerManager layerManager,
                                final LayerAnimation animation,
                                final BaseLayer popLayer,
                                final BaseLayer currentTop) {
        // 当前需要关闭的图层
        /* 需要回抛给上一个图层的数据 */
        final int requestCode = popLayer.requestCode;
        final int resultCode = popLayer.resultCode;
        final Bundle result = popLayer.result;

        popLayer.onPause();
        popLayer.onDestroy();
        layerManager.host.onFragmentDetached(popLayer);

        L.d("LayerManagerImpl", "[pop] currentTop: " + currentTop + " mHost: " + layerManager.host);
        if (currentTop == null) {
            // 如果是最后一项，则销毁所有页面
            // 只给Host返回数据
            if (requestCode != Integer.MAX_VALUE && resultCode != Integer.MAX_VALUE)
                layerManager.host.onHostLayerResult(requestCode, resultCode, result);

            layerManager.host.hideFragment(popLayer);
        } else {
            // 否则的话，给上一项Fragment回抛数据
            if (requestCode != Integer.MAX_VALUE && resultCode != Integer.MAX_VALUE)
                currentTop.onLayerResult(requestCode, resultCode, result);

            currentTop.onResume();
        }
    }


    /**
     * Returns a separate Stack with the same layers, which callers may pop without touching
     * layerStack.
     */
    final Stack copyStack() {
        Stack copy = new Stack();
        if (layerStack.size() > 0) {
            copy.addAll(layerStack);
        }
        return copy;
    }

    /**
     * Pops recursively until the top's TAG equals tag or the stack is empty, so a tag that matches
     * nothing empties the stack. Example: with A, B, C and the tag of A, it pops C, shows B and
     * resumes it with C's result, then pops B the same way and stops at A.
     */
    private void popUntilTag(final String tag) {
        BaseLayer currentTop = getTop();
        if (currentTop == null || TextUtils.equals(tag, currentTop.TAG())) {
            return;
        }
        layerStack.pop();
        // 此时取出实际上是需要显示的层级
        final BaseLayer willShowLayer = getTop();
        if (willShowLayer != null) {
            // The layer below is shown before the popped view is hidden.
            willShowLayer.visible();
        } else {
            // The stack is now empty, so the host is told before the last layer is torn down.
            host.onHostDestroy();
        }
        currentTop.mView.setVisibility(View.GONE);

        /* 需要回抛给上一个图层的数据 */
        final int requestCode = currentTop.requestCode;
        final int resultCode = currentTop.resultCode;
        final Bundle result = currentTop.result;
        currentTop.onPause();
        currentTop.onDestroy();
        host.onFragmentDetached(currentTop);

        if (willShowLayer == null) {
            // 如果是最后一项，则销毁所有页面
            // 只给Host返回数据
            if (requestCode != Integer.MAX_VALUE && resultCode != Integer.MAX_VALUE)
                host.onHostLayerResult(requestCode, resultCode, result);

            host.hideFragment(currentTop);
        } else {
            if (requestCode != Integer.MAX_VALUE && resultCode != Integer.MAX_VALUE)
                willShowLayer.onLayerResult(requestCode, resultCode, result);

            willShowLayer.onResume();
        }
        popUntilTag(tag);

    }

    /**
     * Tears down every layer from bottom to top and empties the stack, with no host callback and
     * no result delivery.
     */
    public void clearAll() {
        runOnUiThread(() -> {
            int stackSize = layerStack.size();
            if (stackSize > 0) {
                // Iterates a copy, so the loop does not depend on the stack it then clears.
                Vector vector = new Vector(layerStack);
                for (Object object : vector) {
                    BaseLayer layer = (BaseLayer) object;
                    layer.mView.setVisibility(View.GONE);
                    layer.onPause();
                    layer.onDestroy();
                }
                layerStack.clear();
            }
        });
    }

    /**
     * 指定移除某一个图层，按tag
     *
     * @param tag
     */
    public void removeByTag(final String tag) {
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        runOnUiThread(() -> {
            Iterator iterator = layerStack.iterator();
            while (iterator.hasNext()) {
                BaseLayer layer = (BaseLayer) iterator.next();
                // Only MirrorLayer instances match, and only the first match from the bottom. The
                // loop returns right after removing it, so the iterator is never advanced past the
                // change.
                if (layer instanceof MirrorLayer && tag.equals(layer.TAG())) {
                    // Captured before removal; the new top gets onResume only when the old top was
                    // the one removed.
                    final boolean wasTop = layer == getTop();
                    layerStack.remove(layer);
                    if (layerStack.size() <= 0) {
                        host.onHostDestroy();
                    }
                    layer.mView.setVisibility(View.GONE);
                    layer.onPause();
                    layer.onDestroy();

                    // 删除图层之后，给新的最顶部图层重新调onResume

                    //如果都没有图层了，应该让这个页面退出
                    BaseLayer top = getTop();
                    if (top != null) {
                        if (wasTop)
                            top.onResume();
                    } else {
                        host.hideFragment(layer);
                    }
                    // Shows the highest layer that is not a speech layer. If layers remain but all
                    // are speech layers, it tells the host to destroy.
                    BaseLayer visibleTop = getTopIgnoringSpeech();
                    if (visibleTop != null)
                        visibleTop.visible();
                    else if (layerStack.size() > 0)
                        host.onHostDestroy();
                    return;
                }
            }
        });
    }
    public void removeLayer(final BaseLayer removeLayer) {
        removeByTag(removeLayer.TAG());
    }

    /**
     * 替换栈顶
     *
     * @param layer
     * @param arg
     */
    public void replace(BaseLayer layer, final Bundle arg) {
        runOnUiThread(new ReplaceLayerTask(this, layer, arg));
    }

    /**
     * 替换（清空）整个图层
     *
     * @param layer
     */
    public void replaceAll(BaseLayer layer) {
        replaceAll(layer, null);
    }

    public void replaceAll(BaseLayer layer, final Bundle arg) {
        runOnUiThread(new ReplaceAllTask(this, layer, arg));
    }

    public void add(BaseLayer layer) {
        add(layer, null);
    }

    public void add(BaseLayer layer, final Bundle arg) {
        // Integer.MAX_VALUE marks a layer added without a request code, so its result is never
        // forwarded.
        addWithRequestCode(layer, arg, Integer.MAX_VALUE);
    }

    /**
     * 添加图层
     *
     * @param mirrorLayer 图层
     * @param arg         参数
     */
    public void addWithRequestCode(BaseLayer mirrorLayer, final Bundle arg, int requestCode) {
        runOnUiThread(new AddLayerTask(this, mirrorLayer, arg, requestCode));
    }

    public void onLayersEmpty() {
        host.onHostStart();
    }

    /**
     * 按照TAG查找某个图层
     * @param tag
     * @return
     */
    public BaseLayer findByTag(String tag) {
        BaseLayer found = null;
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        Iterator iterator = layerStack.iterator();
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            BaseLayer candidate = (BaseLayer) iterator.next();
            if ((candidate instanceof MirrorLayer) && tag.equals(candidate.TAG())) {
                found = candidate;
                break;
            }
        }
        return found;
    }

    /**
     * Returns a copy, or null rather than an empty list when there are no layers.
     */
    public List getLayers() {
        if (layerStack.size() > 0)
            return new ArrayList<>(layerStack);
        return null;
    }

    /**
     * 图层堆栈大小
     * @return
     */
    public int size() {
        return layerStack.size();
    }

    /**
     * 获得栈顶的图层
     *
     * @return 栈顶
     */
    public BaseLayer getTop() {
        if (layerStack.size() > 0) {
            return (BaseLayer) layerStack.peek();
        }
        return null;
    }

    /**
     * Walks down from the top and returns the first layer that is either not a MirrorLayer or has
     * a TAG other than SlideSpeechLayer and SpeechLayer. Example: A under a SpeechLayer gives A.
     * Returns null when the stack is empty or every layer is a speech layer.
     */
    public BaseLayer getTopIgnoringSpeech() {
        BaseLayer topLayer = null;
        if (layerStack.size() > 0) {
            int i = layerStack.size() - 1;
            while (true) {
                if (i < 0) {
                    break;
                }

                BaseLayer layer = (BaseLayer) layerStack.get(i);
                if (!(layer instanceof MirrorLayer)) {
                    topLayer = layer;
                    break;
                }
                if (!"SlideSpeechLayer".equals(layer.TAG()) && !"SpeechLayer".equals(layer.TAG())) {
                    topLayer = layer;
                    break;
                }
                i--;
            }
        }
        return topLayer;
    }

    /**
     * The top layer handles the event first, and if it returns false the manager pops it. Returns
     * true whenever a layer existed, even if the pop was posted and has not run yet.
     */
    public boolean onBackPressed() {
        BaseLayer top = getTop();
        L.cd("LayerManagerImpl", "[onBackPressed] top: " + top);
        if (top != null) {
            if (!top.onBackPressed()) {
                pop();
            }
            return true;
        }
        return false;
    }

    /**
     * 消除栈顶
     */
    public void pop() {
        runOnUiThread(() -> {
            synchronized (LayerRouter.class) {
                final BaseLayer baseLayer = getTop();
                L.cd("LayerManagerImpl", "[pop] top: " + baseLayer);
                if (baseLayer != null) {
                    layerStack.pop();
                    // 获取新的页面，做必要的可见设置
                    Stack backUpStack = copyStack();
                    BaseLayer visibleLayer = null;
                    if (backUpStack.size() > 0) {
                        visibleLayer = (BaseLayer) backUpStack.pop();
                    }
                    if (visibleLayer != null) {
                        visibleLayer.visible();
                        BaseLayer backStack = visibleLayer;
                        // 逐层向下设为可见，直到遇到遮挡下层的图层(goneTop)
                        while (backUpStack.size() > 0 && !backStack.goneTop()) {
                            backStack = (BaseLayer) backUpStack.pop();
                            backStack.visible();
                        }
                    } else {
                        // Nothing is left beneath, so the host is told to destroy.
                        host.onHostDestroy();
                    }
                    baseLayer.getExitAnim();
                    Runnable runnable = new LayerTaskRunnable(this, null, baseLayer, visibleLayer);
                    baseLayer.mView.setVisibility(View.GONE);
                    // Runs the LayerTaskRunnable directly, not posted, after the popped view is
                    // hidden.
                    runnable.run();
                }
            }
        });
    }

    /**
     * Empties the stack at once and tears layers down from top to bottom. The host is told to
     * destroy first, and only the bottom layer, held in last, is detached and hidden through the
     * host.
     */
    public void popAll() {
        runOnUiThread(() -> {
            // 在内部保证线程安全
            synchronized (LayerRouter.class) {
                int size = layerStack.size();
                L.cd("LayerManagerImpl", "[popAll] size：" + size);
                if (size > 0) {
                    host.onHostDestroy();
                    Vector temp = new Vector(layerStack);
                    layerStack.clear();
                    // 1. 模拟弹出栈中的所有图层
                    final BaseLayer last = (BaseLayer) temp.get(0);
                    // 2. 倒叙弹出
                    for (int i = temp.size() - 1; i >= 0; i--) {
                        final BaseLayer baseLayer = (BaseLayer) temp.get(i);
                        baseLayer.mView.setVisibility(View.GONE);
                        baseLayer.onPause();
                        baseLayer.onDestroy();
                        L.d("LayerManagerImpl", String.format("[popAll] %s mContainer.childCount: %s", baseLayer.TAG(), baseLayer.mContainer.getChildCount()));
                    }
                    host.onFragmentDetached(last);
                    host.hideFragment(last);
                }
            }
        });
    }

    /**
     * A null or empty tag is ignored rather than popping everything.
     */
    public void popToTag(final String tag) {
        if (tag != null && tag.length() > 0) {
            runOnUiThread(() -> popUntilTag(tag));
        }
    }

    public void popTo(BaseLayer layer) {
        popToTag(layer.TAG());
    }

    public void onHostDetached() {
        host.finishAll();
    }

    /**
     * Gives subclasses an empty detach callback, so they only need to implement attach.
     */
    static abstract class ViewAttachAdapter implements View.OnAttachStateChangeListener {

        @Override
        public void onViewDetachedFromWindow(View v) {

        }
    }
}
