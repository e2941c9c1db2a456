package net.fennora.carman.common.base.mirror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import animation.LayerAnimation;

import net.fennora.carman.Analytics;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.CloudDeviceManager;
import net.fennora.carman.utils.L;

/**
 * Base for layers in the mirror container. The hooks log, and onResume and onPause bracket an
 * analytics page keyed by TAG().
 */
public abstract class MirrorLayer extends BaseLayer {

    /**
     * 设置容器 id
     * @return layer id
     */
    @Override
    public int containerId(){
        return R.id.mirror_container;
    }

    /**
     * 设置 layerView
     * @param inflater layerView 布局填充器
     * @param container 父容器
     * @return mLayerView
     */
    @Override
    @NonNull
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Layer 创建 view 完毕
     *
     * @param layerView Layer view
     */
    public void onCreate(View layerView){
        L.d("Layer", TAG() + " onCreate() --->> ");
    }

    @Override
    @CallSuper
    public void onPostCreate(){
        L.d("Layer",TAG() + " onPostCreate() --->> ");
    }

    /**
     * 投屏开启，layer 切换过程 第一步
     */
    @Override
    @CallSuper
    public void onSplitMirrorStartBegin() {
        L.d("Layer", TAG() + " onSplitMirrorStartBegin() --->> ");
    }

    /**
     * 投屏开启，layer 切换过程 第二步
     */
    @Override
    @CallSuper
    public void onSplitMirrorStart() {
        L.d("Layer", TAG() + " onSplitMirrorStart() --->> ");
    }

    /**
     * 投屏结束，layer 切换过程 第一步
     */
    @Override
    @CallSuper
    public void onSplitMirrorStopBegin() {
        L.d("Layer", TAG() + " onSplitMirrorStopBegin() --->> ");
    }

    /**
     * 投屏结束，layer 切换过程 第二步
     */
    @Override
    @CallSuper
    public void onSplitMirrorStop() {
        L.d("Layer", TAG() + " onSplitMirrorStop() --->> ");
    }

    /**
     * forwards the created view to onCreate
     * @param view mLayerView
     */
    @Override
    public final void onViewCreate(@NonNull View view) {
        // Final so that every layer logs here and then receives its view through onCreate, which
        // subclasses override instead.
        L.d("Layer", TAG() + " onViewCreate() " + getContext().getResources().getDisplayMetrics());
        onCreate(view);
    }

    /**
     * when layer attach
     */
    @Override
    @CallSuper
    public void onAttach() {
        L.d("Layer", TAG() + " onAttach() --->> " + getContainerSize());
    }

    /**
     * on layer pause
     */
    @Override
    @CallSuper
    public void onPause() {
        // Ends the analytics page that onResume started under the same TAG().
        Analytics.onPageEnd(TAG());
        L.d("Layer", TAG() + " onPause() --->> ");
    }

    /**
     * on layer resume
     */
    @Override
    public void onResume() {
        Analytics.onPageStart(TAG());
        L.d("Layer", TAG() + " onResume() --->> ");
    }


    /**
     * 资源释放
     */
    @Override
    public void onDestroy(){
        L.d("Layer", TAG() + " onDestroy() --->> ");
        // Stopping cloud device discovery happens whenever any layer is destroyed.
        CloudDeviceManager.getInstance(getContext()).stopDiscovery();
        // Removal waits 200 ms and is skipped if the view is no longer attached to a window by
        // then.
        mView.postDelayed(() -> {
            if (mView.isAttachedToWindow()) {
                ViewGroup parent = (ViewGroup) mView.getParent();
                if (parent != null) {
                    parent.removeView(mView);
                }
            }
        },200);
    }

    /**
     * 入场动画
     * @return LayerAnimation or null
     */
    @Override
    @Nullable
    public LayerAnimation getEnterAnim(){
        return null;
    }

    /**
     * @return 是否是 GONE
     */
    @Override
    public boolean goneTop(){
        return super.goneTop();
    }

    /**
     * 退出动画处理
     * @return return null or LayerAnimation
     */
    @Override
    @Nullable
    public LayerAnimation getExitAnim(){
        return null;
    }
}
