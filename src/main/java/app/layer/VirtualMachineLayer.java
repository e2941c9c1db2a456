/*
 * Hosts a virtual machine's mirrored screen inside a page. onCreate picks the navigation wiring
 * from Config flags and registers a VMBridge.VmMessageCallback with VmFlowManager. It may start
 * the VM sized to the root view, then attaches the VM's SurfaceView to a container. The
 * loadingShowing flag, changed by intoVmInnerPage, decides whether the booting view or the VM
 * content is shown, and how the back key behaves. VM callbacks for boot, app resume and shutdown
 * drive that switch and may close the page. onDestroy unregisters and detaches everything, then
 * sends the VM back to the launcher3 package.
 */
package app.layer;

import app.channel.VmConfig;
import app.debug.AppUtil;
import app.palace.DrivingHelper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.net.SocketException;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpApiBase;
import net.fennora.carman.common.httpapi.VMTrackHttp;
import net.fennora.carman.common.httpapi.request.VmTrackRequest;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.VMMirrorControlLayout;
import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.carman.mirror.vm.VmFlowManager;
import net.fennora.carman.sdk_communication.C2P.ECP_C2P_CLIENT_INFO;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.ChannelUtil;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.DensityUtils;
import net.fennora.carman.utils.DrivingModeUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.view.TwinSpaceBootingView;

/**
 * 虚拟机主布局
 */
public class VirtualMachineLayer extends MirrorMapPage {
    //最近任务按钮
    private ImageView btnMenu;
    //返回按钮
    private ImageView btnBack;
    //自定义导航栏布局
    private ViewGroup layoutNavi;
    /**
     * Floating control bar. It is looked up only when the custom nav bar flag is off and the float
     * bar flag is on, so it stays null in every other configuration.
     */
    private VMMirrorControlLayout controlLayout;
    //虚拟机镜像布局
    private FrameLayout flContainer;
    /**
     * Surface obtained from VMBridge in reAddVmSurfaceView. It is kept so it can be detached from
     * its old parent before a new one is fetched, and removed from flContainer in onDestroy.
     */
    private SurfaceView surfaceView;
    //虚拟机启动时的loading框
    private TwinSpaceBootingView bootingView;
    //包名
    private String appPackageName;
    /**
     * Held so onDestroy can unregister the same instance that onCreate registered; it is nulled
     * afterwards.
     */
    private VMBridge.VmMessageCallback vmMessageCallback;
    /**
     * True while the booting view is shown, and set only in intoVmInnerPage. onBackPressed ignores
     * the key while it is true, and onResume reports its inverse as the page status.
     */
    private boolean loadingShowing = false;
    //上次按返回键的时间
    private long lastBackClickTime = 0;
    /**
     * Static, so it is shared by every instance in the process. Once a track post succeeds,
     * postVmTrack returns immediately from then on.
     */
    private static Boolean onTrackPosted = false;

    //按横竖屏返回虚拟机导航栏高度
    public static int getVmNaviBarHeight(Context context) {
        // Callers must pass a non-application context, such as an Activity; passing
        // AppContext.getApplication() throws.
        if (context == AppContext.getApplication()) {
            throw new RuntimeException("getVmNaviBarHeight context can not be ApplicationContext!");
        }
        // Landscape and portrait each read their own dimension resource. The dip-converted h is
        // only written to the log, not returned.
        if (OrientationManager.get().isLand(context)) {
            int height = context.getResources().getDimensionPixelSize(R.dimen.vm_custom_navibar_height_land);
            final int h = DensityUtils.dip2px(context, 25);
            L.d("VirtualMachineLayer", "getVmNaviBarHeight: isLand, height=" + height + " ,h=" + h);
            return height;
        }
        int height = context.getResources().getDimensionPixelSize(R.dimen.vm_custom_navibar_height_port);
        final int h = DensityUtils.dip2px(context, 64);
        L.d("VirtualMachineLayer", "getVmNaviBarHeight: isPort, height=" + height + " ,h=" + h);
        return height;
    }

    @Override
    public String TAG() {
        return "VirtualMachineLayer";
    }

    @Override
    public int getLayoutId() {
        // The floating-bar layout takes precedence over orientation. Otherwise the landscape or
        // portrait layout is chosen from the current context.
        if (Config.supportCustomFloatNaviBar()) {
            return R.layout.layer_vm_float;
        }
        //虚拟机，兼容了横竖屏
        if (OrientationManager.get().isLand(getContext())) {
            return R.layout.layer_vm;
        }
        return R.layout.layer_vm_port;
    }

    //设置包名
    public void setAppStartLoading(String appPackageName) {
        L.d(TAG(), "setAppStartLoading: " + appPackageName);
        // The stored name is launched when the VM reports boot completion, checked for driving
        // restrictions in onCreate, and passed to killAppPolicy in onDestroy.
        this.appPackageName = appPackageName;
    }

    //点击返回键
    @Override
    public boolean onBackPressed() {
        // Returning true consumes the key, and while loading shows the method returns false. If
        // the VM launcher is not in the foreground, the key is forwarded to the VM. Otherwise,
        // with a custom or float bar plus supportVmMainIcon, a second press is needed. Example: a
        // press at 10000 ms is more than 2000 ms after the last, so it toasts and is consumed; a
        // press at 11500 ms is only 1500 ms later, so it returns false.
        boolean result = false;
        //加载页未显示时
        if (!loadingShowing) {
            //launcher 不在前台，把返回键交给虚拟机
            if (!VMBridge.getImpl().isLauncherForeground()) {
                VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_BACK);
                result = true;
            } else if ((Config.supportCustomNaviBar() || Config.supportCustomFloatNaviBar()) && Config.supportVmMainIcon()) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                if (elapsedRealtime - lastBackClickTime > 2000L) {
                    ToastUtil.showToastDuration(getContext(), getResources().getString(net.fennora.carman.common.R.string.again_click_exit), 1000);
                    //终止后续的操作
                    result = true;
                }
                // This is updated on every press in this branch, including the one that passes
                // through, so the 2000 ms window always counts from the latest press.
                lastBackClickTime = elapsedRealtime;
            }
        }
        L.d(TAG(), "onBackPressed: mIsLoadingShowing=" + loadingShowing + " ,result=" + result);
        return result;
    }

    private void setVmInnerPageVisible(boolean visible) {
        // The immediate variant: the page status is sent synchronously, whether showing or hiding.
        intoVmInnerPage(visible, false);
    }

    /**
     * 切换虚拟机内页与加载页的显示
     *
     * @param visible   是否显示虚拟机内页
     * @param needDelay 隐藏时是否延时发送页面状态
     */
    private void intoVmInnerPage(boolean visible, boolean needDelay) {
        L.d(TAG(), "intoVmInnerPage: " + visible + " ,hideDelay=" + needDelay);
        //显示，或者不需要延时
        if (visible || !needDelay) {
            VMBridge.onShowVmInnerPage(visible);
            VMBridge.getImpl().sendPageStatus(visible);
        } else {
            //延时500ms执行
            VMBridge.onShowVmInnerPage(false);
            ThreadUtils.postOnMainThread(() -> {
                VMBridge.getImpl().sendPageStatus(false);
            }, 500);
        }
        // The booting view and loadingShowing always change together, so onBackPressed and
        // onResume see the state the user sees.
        if (visible) {
            bootingView.setVisibility(View.GONE);
            loadingShowing = false;
        } else {
            bootingView.setVisibility(View.VISIBLE);
            loadingShowing = true;
        }
        //不支持自定义导航栏时隐藏
        if (!Config.supportCustomNaviBar() && !Config.supportCustomFloatNaviBar()) {
            layoutNavi.setVisibility(View.GONE);
            return;
        }
        //虚拟机可见,导航栏可见
        if (visible) {
            layoutNavi.setVisibility(View.VISIBLE);
        } else {
            layoutNavi.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(View rootView) {
        super.onCreate(rootView);
        L.d(TAG(), "onCreate: ");
        // These views are looked up for every layout variant; the buttons below are looked up only
        // for the matching config.
        flContainer = rootView.findViewById(R.id.fl_vm_container);
        bootingView = rootView.findViewById(R.id.booting_view);
        layoutNavi = rootView.findViewById(R.id.layoutNavi);
        if (Config.supportCustomNaviBar()) {
            btnMenu = rootView.findViewById(R.id.btn_menu);
            ImageView btnHome = rootView.findViewById(R.id.btn_home);
            btnBack = rootView.findViewById(R.id.btn_back);
            // For this channel the nav bar height is fixed at 35 dp through ConstraintLayout
            // params, so layoutNavi must sit in a ConstraintLayout here.
            if (ChannelUtil.isAHJH01Channel()) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layoutNavi.getLayoutParams();
                layoutParams.height = DensityUtils.dip2px(getContext(), 35);
                layoutNavi.setLayoutParams(layoutParams);
            }
            //讲后退按钮变为退出当前页面
            btnBack.setOnClickListener(v -> {
                // The back button closes this layer through LayerRouter instead of sending a back
                // key to the VM.
                LayerRouter.getInstance().popLayer();
            });
            btnMenu.setOnClickListener(v -> {
                // Forwards KEYCODE_APP_SWITCH to the VM, so its recent-tasks screen opens inside
                // the mirror.
                VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
            });
            // Without supportVmMainIcon the home button gets an empty listener. With it, home
            // launches the launcher3 package inside the VM.
            if (!Config.supportVmMainIcon()) {
                btnHome.setOnClickListener(v -> {
                });
            } else {
                btnHome.setOnClickListener(v -> {
                    VmAppManager.getInstance().launchApp("com.android.launcher3");
                });
            }
        } else if (Config.supportCustomFloatNaviBar()) {
            controlLayout = rootView.findViewById(R.id.layout_control);
            // The control bar is visible only when the context is not an Activity, which matches
            // the early return in mFloatOnLayoutChangeListener.
            controlLayout.setVisibility(getContext() instanceof Activity ? View.GONE : View.VISIBLE);
            controlLayout.setBtHomeVisible(true);
            controlLayout.setOnActionListener(new VMMirrorControlLayout.ActionListener() {
                @Override
                public void onBackClick() {
                    LayerRouter.getInstance().popLayer();
                }

                @Override
                public void onMenuClick() {
                    VMBridge.getImpl().dispatchKeyEvent(KeyEvent.KEYCODE_APP_SWITCH);
                }

                @Override
                public void onHomeClick() {
                    // Home finishes this page when a virtual launcher is supported, does nothing
                    // when the main icon is off, and otherwise launches launcher3 in the VM.
                    if (Config.supportVirtualLauncher()) {
                        finish();
                    } else if (Config.supportVmMainIcon() == false) {
                        return;
                    } else {
                        VmAppManager.getInstance().launchApp("com.android.launcher3");
                    }
                }
            });
            // The float bar is re-laid out to the nav area's size on every layout change; the
            // listener is removed again in onDestroy.
            layoutNavi.addOnLayoutChangeListener(mFloatOnLayoutChangeListener);
        }
        vmMessageCallback = new VMBridge.VmMessageCallback() {
            @Override
            public String TAG() {
                return "VirtualMachineLayer";
            }

            @Override
            public void onAppResume(String topPkg) {
                final String activePackage = topPkg;
                L.d(TAG(), "onAppResume: mShowAppPackageName=" + appPackageName + " ,packageName=" + activePackage);
                // Any resumed app reveals the VM content. Then, when the main icon is unsupported
                // or a virtual launcher is used, the page closes if the launcher is in the
                // foreground and the top package is non-empty and not launcher3. It closes with
                // finish() for a virtual launcher and with popLayer otherwise.
                setVmInnerPageVisible(true);
                if (!Config.supportVmMainIcon() ||
                        Config.supportVirtualLauncher()) {
                    if (VMBridge.getImpl().isLauncherForeground()
                            && !TextUtils.equals("com.android.launcher3", VmFlowManager.getInstance().getTopPackageName())
                            && !TextUtils.isEmpty(VmFlowManager.getInstance().getTopPackageName())) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (Config.supportVirtualLauncher()) {
                                    L.d(TAG(), "onAppResume: supportVmSingle finish VirtualMachineLayer");
                                    VirtualMachineLayer.this.finish();
                                } else {
                                    L.d(TAG(), "onAppResume:pressMirrorBack");
                                    LayerRouter.getInstance().popLayer();
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onBootCompleted() {
                L.d(TAG(), "onBootCompleted: mShowAppPackageName=" + appPackageName);
                // The requested app is launched only when setAppStartLoading supplied a non-empty
                // name.
                if (!TextUtils.isEmpty(appPackageName)) {
                    VmAppManager.getInstance().launchApp(appPackageName);
                }
                // The surface is fetched and attached again after boot through
                // ThreadUtils.runOnMainThread, while the page switch below runs directly in the
                // callback.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        L.d(TAG(), "setAppStartLoading onBootCompleted: prepareVMSurfaceView");
                        //设置surfaceView可见
                        reAddVmSurfaceView();
                    }
                });
                setVmInnerPageVisible(true);
            }

            @Override
            public void onVmShutDown() {
                super.onVmShutDown();
                // Shutdown brings back the booting view and hides the nav bar.
                setVmInnerPageVisible(false);
            }
        };
        VmFlowManager.getInstance().registerVmMessageCallback(vmMessageCallback);
        final boolean isOnPhone = getContext() instanceof Activity;
        // The VM is started only when twin space is showable and either onlyStartupVmWhenShowIn is
        // set or the context is an Activity.
        if (VmConfig.isTwinSpaceShowable() && (Config.onlyStartupVmWhenShowIn() || isOnPhone)) {
            L.d(TAG(), "onCreate: restart VM");
            // Posting to the root view defers the work until after layout, so getWidth and
            // getHeight reflect the measured size.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();
                    int dpi = displayMetrics.densityDpi;
                    int width = rootView.getWidth();
                    int height = rootView.getHeight();
                    // A full-screen VM uses the display size instead of the view size, and the
                    // custom nav bar height is then subtracted. For example, a 1920x1080 display
                    // with a 100 px bar starts the VM at 1920x980.
                    if (VmAppManager.isVmFullScreen()) {
                        width = displayMetrics.widthPixels;
                        height = displayMetrics.heightPixels;
                    }
                    L.d(TAG(), "onCreate: width=" + width + ", height=" + height);
                    if (Config.supportCustomNaviBar()) {
                        height -= VirtualMachineLayer.getVmNaviBarHeight(getContext());
                    }
                    L.d(TAG(), "startVM: dpi=" + dpi + ", width=" + width + ", height=" + height);
                    VmFlowManager.getInstance().startVm(new Size(width, height), dpi, MediaProjectService.getInstance().isCarConnected());
                }
            });
        }
        // The surface is also attached right away, so an already running VM shows its picture
        // without waiting for a boot callback.
        reAddVmSurfaceView();
        boolean hasShowedApp = !TextUtils.isEmpty(VMBridge.getImpl().getForegroundPackageName());
        L.d(TAG(), "onCreate: hasShowedApp=" + hasShowedApp + " ,isVmRunning=" + VMBridge.getImpl().isRunning());
        //如果虚拟机是运行的,并且用户选择过打开app
        if (VMBridge.getImpl().isRunning() && hasShowedApp) {
            setVmInnerPageVisible(true);
        } else {
            setVmInnerPageVisible(false);
        }
        // Tracking is posted only when the context is not an Activity.
        if (!isOnPhone) {
            postVmTrack();
        }
        //驾驶模式下受限的应用显示驾驶遮罩层，否则隐藏
        if (isDrivingCoverNeeded(appPackageName)) {
            DrivingLayer.showAtTopWithInfo(!TextUtils.isEmpty(appPackageName) ? VmAppManager.getInstance().findInstalledAppCopy(appPackageName) : null);
            L.d("VirtualMachineLayer", "topClick: DrivingCoverLayer, packageName=" + appPackageName);
            return;
        }
        DrivingLayer.finishLayer();
    }

    private boolean isDrivingCoverNeeded(String appPackageNameInput) {
        // Both conditions must hold; a null or empty name is passed unchanged to the restriction
        // check.
        return DrivingModeUtils.isDrivingMode()
                && DrivingHelper.getInstance().isRestrictedApp(appPackageNameInput);
    }

    /**
     * 再次add surface,分别从原来的surfaceview和container中删除，给container添加一个新的surfaceview
     */
    private void reAddVmSurfaceView() {
        // The old surface is detached first and a fresh one fetched from VMBridge. The new one is
        // also removed from any current parent, because a View can only have one parent and
        // addView would otherwise throw.
        L.d(TAG(), "reAddVmSurfaceView: surfaceView=" + surfaceView);
        if (surfaceView != null) {
            ViewParent parent = surfaceView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(surfaceView);
                L.w(TAG(), "reAddVmSurfaceView: removeView from parent=" + parent);
            }
        }
        surfaceView = VMBridge.getImpl().getVMSurfaceView(getContext());
        if (surfaceView == null) {
            L.e(TAG(), "reAddVmSurfaceView: getVMSurfaceView null");
            return;
        }
        ViewParent parent = surfaceView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(surfaceView);
            L.w(TAG(), "reAddVmSurfaceView: removeView from parent=" + parent);
        }
        L.w(TAG(), "reAddVmSurfaceView: addView to parent=" + flContainer);
        // With no container the surface stays detached and VmFlowManager is not told about an
        // attachment.
        if (flContainer != null) {
            flContainer.addView(surfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            VmFlowManager.getInstance().notifySurfaceViewAttached();
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-sends the current page state on each resume, derived from loadingShowing, because the
        // VM side only learns it through these calls.
        VMBridge.onShowVmInnerPage(!loadingShowing);
        VMBridge.getImpl().sendPageStatus(!loadingShowing);
    }

    @Override
    public void onDestroy() {
        L.ps(TAG(), "onDestroy: ");
        // The pending launch is cancelled and the callback unregistered first, so later VM events
        // no longer reach this page while it is torn down.
        VmAppManager.getInstance().cancelLaunchApp();
        if (vmMessageCallback != null) {
            VmFlowManager.getInstance().unregisterVmMessageCallback(vmMessageCallback);
            vmMessageCallback = null;
        }
        // The surface is released only when both it and the container exist.
        if (surfaceView != null && flContainer != null) {
            flContainer.removeView(surfaceView);
            VMBridge.getImpl().releaseSurfaceView();
        }

        if (Config.supportCustomFloatNaviBar()) {
            controlLayout.setOnActionListener(null);
            layoutNavi.removeOnLayoutChangeListener(mFloatOnLayoutChangeListener);
            L.d(TAG(), "removeOnLayoutChangeListener mFloatOnLayoutChangeListener");
        }

        // killAppPolicy receives the name before it is cleared. The page is then hidden with a 500
        // ms delayed status, and the VM is sent to launcher3.
        VmAppManager.getInstance().killAppPolicy(appPackageName, "onDestroy");
        appPackageName = "";
        intoVmInnerPage(false, true);
        VmAppManager.getInstance().launchApp("com.android.launcher3");
        super.onDestroy();
    }

    /**
     * Skipped when the context is an Activity, where the control bar is hidden. Otherwise it lays
     * out the control bar within a rect at 0,0 the size of layoutNavi.
     */
    private View.OnLayoutChangeListener mFloatOnLayoutChangeListener = new View.OnLayoutChangeListener() {

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            final boolean isOnPhone = getContext() instanceof Activity;
            L.d(TAG(), "mVMMirrorControlLayout onLayoutChange onPhone=" + isOnPhone);

            if (isOnPhone) {
                return;
            }

            final Rect naviBounds = new Rect(0, 0, layoutNavi.getWidth(),
                    layoutNavi.getHeight());
            L.d(TAG(), "mLayoutNavi onLayoutChange: " + naviBounds);

            controlLayout.layoutDefault(naviBounds);
        }
    };

    private void postVmTrack() {
        // The request carries the hardware id, a client id from AppUtil.getImei, and the local IP.
        // If the IP lookup throws SocketException, the IP is simply left unset and the post still
        // goes out.
        if (onTrackPosted) return;
        ECP_C2P_CLIENT_INFO clientInfo = PxcManager.getInstance(getContext()).getCarConnector().getClientInfo();
        L.d(TAG(), "VMTrackHttp post");
        HttpApiBase<VmTrackRequest, Object> request = new VMTrackHttp();
        VmTrackRequest VmTrackRequest = new VmTrackRequest();
        VmTrackRequest.Data data = new VmTrackRequest.Data();
        if(clientInfo != null){
            // The hardware id is set only when the car connector has client info; for example,
            // channel A with uuid 42 gives A.42.
            data.setHardwareId(clientInfo.getChannel()+"."+clientInfo.getUuid());
        }
        data.setClientId(AppUtil.getImei(getContext()));
        try {
            data.setClientIp(NetUtils.getIpAddress(getContext()));
        } catch (SocketException e) {
            e.printStackTrace();
        }
        VmTrackRequest.setData(data);
        request.setBody(VmTrackRequest);
        request.setOnJsonHttpResponseListener(new HttpApiBase.JsonHttpResponseListener() {
            @Override
            public void onSuccess(Object object, String responseString) {
                // The static flag blocks further posts for the life of the process after one
                // success. A failure leaves it false, so a later onCreate posts again.
                onTrackPosted = true;

            }

            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
        request.post();
    }
}
