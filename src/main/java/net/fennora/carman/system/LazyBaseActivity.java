/*
 * Base activity that fixes the order of creation: after super.onCreate it passes any intent extras
 * to handleIntentExtras, runs initParams, records the activity in ActivityStack, reads screen
 * metrics, inflates the layout from getLayoutResId, registers a network listener with
 * NetStateReceiver, then calls initView, initListener, initData and initObserver in that order.
 * Subclasses can therefore rely on extras, metrics and the content view being ready inside
 * initView. The listener is removed again in onDestroy.
 */
package net.fennora.carman.system;

import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import network.NetworkStateListener;

import net.fennora.carman.common.base.ActivityStack;
import net.fennora.carman.common.netstatus.NetStateReceiver;
import net.fennora.carman.utils.NetUtils;

/**
 * activity基类
 */
public abstract class LazyBaseActivity extends FragmentActivity {

    /**
     * Static, so it is shared by all activities and holds the simple class name of the most
     * recently created one.
     */
    protected static String activityName;
    protected float density;
    protected int screenHeight;
    protected int screenWidth;
    protected NetworkStateListener netStateListener;

    /**
     * 设置转场动画的类型
     */
    protected abstract TransitionType getTransitionType();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // the transition type is only queried, no transition is applied
        if (isTransitionEnabled()) {
            getTransitionType().ordinal();
        }
                super.onCreate(savedInstanceState);
        final Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null)
            handleIntentExtras(intentExtras);
        // The boolean returned by initParams is not checked; creation continues either way.
        initParams();
        activityName = getClass().getSimpleName();
        ActivityStack.getInstance().addActivity(this);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Values come from the default display, e.g. a 1080x2340 screen at density 2.75 gives
        // screenWidth 1080 and screenHeight 2340.
        density = displayMetrics.density;
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // getLayoutResId must return a nonzero resource id; 0 aborts creation with
        // IllegalArgumentException before setContentView runs.
        if (getLayoutResId() == 0) {
            throw new IllegalArgumentException("You must return a right contentView layout resource Id");
        }
        setContentView(getLayoutResId());
        // Each callback runs the listener's own handling first, then forwards to onNetTypeChanged
        // or onNetDisconnected.
        netStateListener = new NetworkStateListener() {
            @Override
            public void onNetworkChanged(NetUtils.NetType netType) {
                super.onNetworkChanged(netType);
                onNetTypeChanged(netType);
            }

            @Override
            public void onNetworkUnavailable() {
                super.onNetworkUnavailable();
                onNetDisconnected();
            }
        };
        NetStateReceiver.addListener(netStateListener);
        initView();
        initListener();
        initData();
        initObserver();
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops NetStateReceiver from calling back into an
        // activity that is being destroyed.
        NetStateReceiver.removeListener(netStateListener);
        super.onDestroy();
    }

    /**
     * 是否启用转场动画
     */
    protected abstract boolean isTransitionEnabled();

    /**
     * 处理intent传递的参数
     *
     * @param intentExtras
     */
    protected abstract void handleIntentExtras(@NonNull Bundle intentExtras);

    /**
     * 参数初始化
     */
    protected abstract boolean initParams();

    /**
     * 设置主布局资源文件
     *
     * @return
     */
    protected abstract int getLayoutResId();

    /**
     * 初始化界面显示数据
     */
    protected abstract void initView();

    /**
     * 初始化监听器
     */
    protected abstract void initListener();

    /**
     * 界面其他数据初始化，网络数据请求等
     */
    protected abstract void initData();

    /**
     * 初始化观察者
     */
    protected abstract void initObserver();

    /**
     * 网络状态改变
     *
     * @param netType
     */
    abstract protected void onNetTypeChanged(@NonNull NetUtils.NetType netType);

    /**
     * 网络断开
     */
    abstract protected void onNetDisconnected();

    public enum TransitionType {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, Gravity, FADE
    }
}
