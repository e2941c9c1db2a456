/*
 * Shows the twin-space launcher screen inside a ViewAnimator, picking a download view, a booting
 * view or an app grid from whether the VM ROM is installed, still installing and booted. onCreate
 * registers vmPowerListener, may start the VM, then adds one of the three views. vmPowerListener
 * swaps the download or booting view for the grid when the queue clears, and swaps the grid back
 * to a booting view when it is removed. Once the grid exists, refreshVmList inserts app tiles
 * before a fixed uninstall tile and registers vmAppListener, which adds, moves or drops tiles as
 * install events arrive. Every tile lookup relies on the key packageName + "-twin".
 */
package app.layer;

import app.channel.VipStatus;
import app.channel.VmConfig;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.mirror.MirrorVMCard;
import net.fennora.carman.mirror.PalaceGridItemTwinSpaceApp;
import net.fennora.carman.mirror.PalaceGridItemTwinSpaceUninstall;
import net.fennora.carman.mirror.vm.InstallCallback;
import net.fennora.carman.mirror.vm.TwinSpaceAppSortUtil;
import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.carman.mirror.vm.VmFlowManager;
import net.fennora.carman.mirror.vm.WhiteAppListHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.TwinSpaceBootingView;
import net.fennora.carman.view.TwinSpaceDownloadView;
import net.fennora.carman.view.TwinSpacePalaceLauncherGridView;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class TwinSpaceLauncherLayer extends MirrorMapPage {

    /**
     * Holds whichever of the download, booting or grid views is shown; set in onCreate, and
     * addGridView logs and returns while it is still null.
     */
    private ViewAnimator viewAnimator;
    private TwinSpaceBootingView bootingView;
    private TwinSpaceDownloadView downloadView;
    private TwinSpacePalaceLauncherGridView palaceGridView;
    /**
     * Taken from palaceGridView when the grid is built; refreshVmList, getInsertPosition and
     * vmAppListener all find and move tiles through it.
     */
    private PalaceGridHolder palaceGridHolder;

    /**
     * Builds the dialog text as the label string followed by the white-list app names joined with
     * "、", with no separator after the last; names A, B, C give label + "A、B、C", and an empty list
     * gives the label alone.
     */
    private String buildAppListMessage() {
        StringBuilder builder = new StringBuilder();
        builder.append(getResources().getString(R.string.vm_launcher_label));
        List<VMBridge.VmAppLimitInfo> appList = WhiteAppListHelper.getInstance().getVmLimitWhiteList();

        for (int i = 0; i < appList.size(); i++) {
            VMBridge.VmAppLimitInfo app = appList.get(i);
            builder.append(app.appName);
            if (i != appList.size() - 1) {
                builder.append("、");
            }
        }
        return builder.toString();
    }

    /**
     * Makes one tile per app in the sorted main list, keyed packageName + "-twin" (so "com.x"
     * becomes "com.x-twin"), with the InstallAppInfo attached so the tile class can read the app
     * data.
     */
    private List<PalaceGrid> buildAppGridItems() {
        List<VMBridge.InstallAppInfo> appList =
                TwinSpaceAppSortUtil.getVmMainAppList();
        List<PalaceGrid> items = new ArrayList<>();
        for (VMBridge.InstallAppInfo info : appList) {
            String targetPackageName = info.packageName;
            String targetAddTitle = info.appName;
            PalaceGrid palaceGridItem2 = new PalaceGrid(
                    targetPackageName + "-twin", targetAddTitle, PalaceGridItemTwinSpaceApp.class);
            palaceGridItem2.setObject(info);
            items.add(palaceGridItem2);
        }
        return items;
    }

    /**
     * True when VmConfig says twin space is not showable; addGridView and refreshVmList both stop
     * early in that case.
     */
    private boolean isGridHidden() {
        boolean supportVM = VmConfig.isTwinSpaceShowable();
        L.d("TwinSpaceLauncherLayer",",supportVM="+supportVM);
        return !supportVM;
    }

    /**
     * Builds the grid only once; a later call while palaceGridView is non-null only logs, which
     * keeps onQueueCleared from stacking a second grid.
     */
    private void addGridView() {
        if (viewAnimator == null) {
            L.e(TAG(), "onAddLauncherView error ,viewAnimator is NULL");
            return;
        }
        if (isGridHidden()) {
            L.d(TAG(), "isHideGridView is true");
            return;
        }
        if (palaceGridView == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            palaceGridView = new TwinSpacePalaceLauncherGridView(getContext());
            palaceGridHolder = palaceGridView.getPalaceGridHolder();
            List<PalaceGrid> items = new ArrayList<>();
            items.add(new PalaceGrid("twinSpace_uninstall",
                    getResources().getString(R.string.vm_app_uninstall),
                    net.fennora.carman.theme.dark.R.drawable.theme_ivi_home_ic_delete, PalaceGridItemTwinSpaceUninstall.class));
            // The uninstall tile must be in the holder before refreshVmList runs, because that
            // method inserts app tiles at this tile's position and gives up if it is missing.
            palaceGridHolder.addPalaceGridList(items);

            refreshVmList();
            // Passing true shows the notice only while the first-launch preference is still set;
            // the title action below passes false and so always shows it.
            showFirstLaunchDialog(true);

            palaceGridView.setOnTitleActionClickListener(view -> {
                showFirstLaunchDialog(false);
            });

            // The grid is filled before it is attached, so it appears already populated.
            viewAnimator.addView(palaceGridView, params);
        } else {
            L.d(TAG(), "Launcher view is exists," +
                    "viewAnimator getCurrentView：" + viewAnimator.getCurrentView());
        }
    }

    /**
     * With need false the dialog is always shown; with need true it is shown only while
     * "IS_FIRST_LAUNCHER" reads true, which is also the default when the key is absent. Nothing is
     * shown if the factory returns null.
     */
    private void showFirstLaunchDialog(boolean need) {
        if (!need || SpUtil.getBoolean(AppContext.getApplication(), "IS_FIRST_LAUNCHER", true)) {
            MirrorStandardDialog dialog =
                    MirrorLayerFactory.createDialog(MirrorStandardDialog.class);
            if (dialog != null) {
                dialog.setTitle(R.string.notice_cozy);
                dialog.setContent(buildAppListMessage(), 3);
                // Outside touches don't close the dialog, so the first-launch flag is cleared only
                // through the center button below.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCenterEnterText(R.string.i_know);
                dialog.setActionListener(new MirrorStandardDialog.MirrorActionListener() {

                    @Override
                    public void onCenterEnterClick() {
                        super.onCenterEnterClick();
                        // Storing false makes later need=true calls skip the dialog.
                        SpUtil.put(getContext(), "IS_FIRST_LAUNCHER", false);
                    }
                });
                dialog.show();
            }
        }
    }

    /**
     * Inserts app tiles at the uninstall tile's index so they sit before it in sorted order; with
     * uninstall at 0 and apps A, B, the grid becomes A, B, uninstall. It returns without
     * registering vmAppListener if the grid is missing or hidden, or the uninstall tile is absent.
     */
    private void refreshVmList() {
        if (palaceGridView == null) {
            L.e("TwinSpaceLauncherLayer", "twinSpacePalaceGridView is null");
            return;
        }
        if (isGridHidden()) {
            L.d(TAG(), "isHideGridView is true");
            return;
        }
        List<PalaceGrid> items = buildAppGridItems();
        int addPosition = palaceGridHolder.findPositionWithPalaceGrid("twinSpace_uninstall");

        if (addPosition < 0) {
            L.w("TwinSpaceLauncherLayer", "twin manager app icon does not found, Cannot add twinSpace app icon");
            return;
        }
        palaceGridHolder.addPalaceGridList(addPosition, items);
        PalaceGridItemTwinSpaceApp.setRomUpdateSkip(false);
        // Registered only after the grid exists, so the install handlers that touch
        // palaceGridHolder always have a holder to work on.
        VmAppManager.getInstance().addInstallCallback(vmAppListener);

        L.d("TwinSpaceLauncherLayer", "refreshVmList: size:" + items.size());
    }

    /**
     * Pushes a new layer through LayerRouter, shows the VM background layer and records the
     * card-use analytics event.
     */
    public static void open(Context context) {
        LayerRouter.getInstance().pushFragment(new TwinSpaceLauncherLayer());
        MirrorVMCard.showVmBackGroundLayer();
        uAction();
    }

    /**
     * Picks one key from the VipStatus checks, where the first matching branch wins: all three
     * valid gives the first key, only isSpotifyValid true gives "vip-spotify", and none valid
     * keeps "vip-none". The map sent holds that single key mapped to "Twin-Space".
     */
    private static void uAction() {
        Map<String, String> map = new HashMap<>();
        String cardname = "vip-none";
        if (VipStatus.isSpotifyValid() && VipStatus.isMapboxValid() && VipStatus.isTwinSpaceValid()) {
            cardname = "vip-mapbox-spotify+平行世界";
        } else if (VipStatus.isSpotifyValid() && VipStatus.isMapboxValid()) {
            cardname = "vip-mapbox-spotify";
        } else if (VipStatus.isMapboxValid() || VipStatus.isMapboxValid()) {
            cardname = "vip-mapbox";
        } else if (VipStatus.isSpotifyValid()) {
            cardname = "vip-spotify";
        }
        map.put(cardname, "Twin-Space");
        AnalyticsTracker.onAction(NewMotion.APP_FUNCTION_CARD_USE.value, map);
    }

    @Override
    public String TAG() {
        return "TwinSpaceLauncherLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_twin_space_view_animator;
    }

    /**
     * Returns the grid index of the app that follows waitInstallModel in the sorted list, so the
     * tile lands just before it. Sorted A, B, C with C's tile at 4: installing B gives 4;
     * installing C finds no successor and falls back to the uninstall tile's index, the end of the
     * app tiles. The result is negative when the uninstall tile is absent too.
     */
    public int getInsertPosition(VMBridge.InstallAppInfo waitInstallModel) {
        List<VMBridge.InstallAppInfo> appList =
                TwinSpaceAppSortUtil.getVmMainAppList();
        VMBridge.InstallAppInfo targetApp = null;
        // Stops one short of the end, so the last app never gets a successor and always uses the
        // fallback.
        for (int i = 0; i < appList.size() - 1; i++) {
            if (appList.get(i).packageName.equals(waitInstallModel.packageName)) {
                targetApp = appList.get(i + 1);
            }
        }
        int index;
        if (targetApp != null) {
            index = palaceGridHolder.findPositionWithPalaceGrid(targetApp.packageName + "-twin");
            // The successor may have no tile yet, for example when it is not installed; the
            // uninstall tile is used then.
            if (index < 0) {
                index = palaceGridHolder.findPositionWithPalaceGrid("twinSpace_uninstall");
            }
        } else {
            index = palaceGridHolder.findPositionWithPalaceGrid("twinSpace_uninstall");
        }
        L.d("TwinSpaceLauncherLayer", "getInsertPosition: " + waitInstallModel.appName + ",result=" + index + ", targetApp=" + targetApp);
        return index;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        viewAnimator = view.findViewById(net.fennora.carman.ec.R.id.view_animator);
        // Registered before the view is chosen so power events during setup still reach this
        // layer.
        VmAppManager.getInstance().addInstallCallback(vmPowerListener);
        boolean isActivity = getContext() instanceof Activity;
        // The VM is started only when the ROM is installed and the VM is neither running nor
        // already launching, which avoids a second start.
        if (VmFlowManager.getInstance().isRomInstalled() && !VMBridge.getImpl().isRunning() && !VMBridge.getImpl().isLaunching()) {
            L.d(TAG(), "onCreate: start VM");
            if (isActivity) {
                // 定义启动 VM 的方法
                Runnable startTwinSpaceVmRunnable = () -> {
                    // 获取显示器密度
                    DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
                    // 获取显示器映射分辨率，而不是全面屏的分辨率
                    int dpi = metrics.densityDpi;
                    int width = view.getWidth();
                    int height = view.getHeight();
                    // In full-screen mode the whole display size replaces the layer view's size.
                    if (VmAppManager.isVmFullScreen()) {
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    }
                    L.d("TwinSpaceLauncherLayer", "startVM: dpi=" + dpi + ", width=" + width + ", height=" + height);
                    // 启动 VM
                    Size vmSize = new Size(width, height);
                    VmFlowManager manager = VmFlowManager.getInstance();
                    // The car connection state is passed to startVm as its third argument.
                    boolean isVPNDone = MediaProjectService.getInstance().isCarConnected();
                    manager.startVm(vmSize, dpi, isVPNDone);
                };
                // Posted to the view's queue so the view size is read later than onCreate, after
                // layout has had a chance to size it; read directly here it could still be zero.
                viewAnimator.post(startTwinSpaceVmRunnable);
            } else {
                VmFlowManager.getInstance().startVmWithDefaults();
            }
        }
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        boolean isRomInstalling = VmFlowManager.getInstance().isRomInstalling();
        boolean isRomInstalled = VmFlowManager.getInstance().isRomInstalled();
        boolean isBootCompleted = VmFlowManager.getInstance().isBootCompleted();
        boolean isVmUpdate = false;
        L.d(TAG(), "isRomInstalled=" + isRomInstalled +
                " isRomInstalling=" + isRomInstalling +
                ",isBootCompleted=" + isBootCompleted +
                " isVmUpdate=" + isVmUpdate);
        // add view
        if ((!isRomInstalled || isRomInstalling)) {
            // The download view is used while the ROM is missing or still installing, and it alone
            // gets the ROM download and VM-start listeners. Otherwise the grid is shown if boot is
            // complete, else a booting view until vmPowerListener replaces it.
            downloadView = new TwinSpaceDownloadView(getContext());
            viewAnimator.addView(downloadView, params);
            VmFlowManager.getInstance().addRomDownloadListener(romDownloadListener);
            VmFlowManager.getInstance().addVmMessageCallback(vmMessageCallback);
            L.d(TAG(), "addView(mTwinSpaceDownloadView)");
        } else {
            if (isBootCompleted) {
                addGridView();
            } else {
                bootingView = new TwinSpaceBootingView(getContext());
                viewAnimator.addView(bootingView, params);
                L.d(TAG(), "addView(mTwinSpaceBootingView)");
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both install callbacks are removed because the VmAppManager singleton would otherwise
        // keep calling into a destroyed layer.
        VmAppManager.getInstance().removeInstallCallback(vmPowerListener);
        VmAppManager.getInstance().removeInstallCallback(vmAppListener);
        if (palaceGridView != null) {
            palaceGridView.onDestroy();
        }
        // Download listeners are removed only while downloadView is still held, since
        // onQueueCleared already removes them and clears the field.
        if (downloadView != null) {
            downloadView.onDestroy();
            // 移除下载器和监听下载的回调
            VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
            VmFlowManager.getInstance().removeVmMessageCallback(vmMessageCallback);
        }
    }

    // 监听rom下载进度
    private final VMBridge.VmRomDownloadListener romDownloadListener = new VMBridge.VmRomDownloadListener() {
        @Override
        public void completed(VMBridge.VmRomInfoBean romInfo) {
            if (downloadView != null) {
                downloadView.onRomDownloadCompleted(romInfo);
            }
        }

        @Override
        public void error(VMBridge.VmRomInfoBean romInfo, int error) {
            if (downloadView != null) {
                downloadView.onRomDownloadError(romInfo, error);
            }
        }

        @Override
        public void onProgress(VMBridge.VmRomInfoBean romInfo, int softBytes,
                               int hardBytes) {
            if (downloadView != null) {
                downloadView.onRomDownloadProgress(romInfo, softBytes, hardBytes);
            }
        }

        @Override
        public void paused(VMBridge.VmRomInfoBean romInfo, int softBytes,
                           int hardBytes) {
            if (downloadView != null) {
                downloadView.onRomDownloadPaused(romInfo, softBytes, hardBytes);
            }
        }
    };

    /**
     * Only Install and Launch step progress reaches the download view; start errors are just
     * logged.
     */
    private VMBridge.VmMessageCallback vmMessageCallback = new VMBridge.VmMessageCallback() {
        @Override
        public String TAG() {
            return null;
        }

        @Override
        public void onStartVmError(VMBridge.StartVmStep step, int failType, String failMsg) {
            super.onStartVmError(step, failType, failMsg);
            L.d(TAG(), "onStartVmError");
        }

        @Override
        public void onStartVmProgress(VMBridge.StartVmStep step, int progress) {
            super.onStartVmProgress(step, progress);
            L.d("TwinSpaceLauncherLayer", "onStartVmProgress " +
                    " step=" + step + " ," +
                    "progress=" + progress);
            // 同步 Install 和 Launch 的下载进度
            if (step == VMBridge.StartVmStep.Install ||
                    step == VMBridge.StartVmStep.Launch) {
                if (downloadView != null) {
                    downloadView.onStartVmProgress(step, progress);
                }
            }
        }
    };

    // 监听平行世界的开启关闭
    private final InstallCallback vmPowerListener = new InstallCallback() {



        // Adds the grid first, then removes the download and booting views; the download listeners
        // are unregistered together with the view so later events are not forwarded.
        @Override
        public void onQueueCleared(List<VMBridge.InstallAppInfo> app) {
            L.d("TwinSpaceLauncherLayer", "onVmPowerOn()");
            // add Grid view
            addGridView();

            // remove booting view/download view
            if (downloadView != null) {
                viewAnimator.removeView(downloadView);
                downloadView.onDestroy();
                downloadView = null;

                VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
                VmFlowManager.getInstance().removeVmMessageCallback(vmMessageCallback);
            }
            if (bootingView != null) {
                viewAnimator.removeView(bootingView);
                bootingView = null;
            }
        }
        // Drops the grid and shows a booting view. Clearing palaceGridView lets the next
        // onQueueCleared build a fresh grid, and the null check on bootingView stops a second
        // booting view being stacked.
        @Override
        public void onQueueRemoved(List<VMBridge.InstallAppInfo> app) {
            L.d("TwinSpaceLauncherLayer", "onVmPowerOff()");
            // remove Grid view
            if (palaceGridView != null) {
                viewAnimator.removeView(palaceGridView);
                palaceGridView = null;
            }
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // add booting view
            if (bootingView == null) {
                bootingView = new TwinSpaceBootingView(getContext());
                viewAnimator.addView(bootingView, params);
            }
        }


    };

    // 监听预置应用的安装/卸载
    private final InstallCallback vmAppListener = new InstallCallback(){
        // Rebuilds the app tiles through refreshVmList whenever the queue reports new entries.
        @Override
        public void onQueueAdded(List<VMBridge.InstallAppInfo> app) {
            super.onQueueAdded(app);
            L.d("TwinSpaceLauncherLayer", "onVmListInited: ");
            refreshVmList();
        }
        // States 5 and 0 show a failure toast and drop the tile; states 1, 6 and 2 make sure the
        // tile sits at getInsertPosition; any other state is ignored.
        @Override
        public void onInstallStart(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo installedPackageName, int installResult) {
            super.onInstallStart(appList, installedPackageName, installResult);
            L.d("TwinSpaceLauncherLayer", "onInstallAppStatusChanged:" + installedPackageName + "  installStatus=" + installResult);
            switch (installedPackageName.vmInstallState) {
                case 5:
                case 0:
                    ToastUtil.showToast(getContext(), installedPackageName.appName + getContext().getString(R.string.vm_app_install_failed));
                    palaceGridHolder.removePalaceGrid(installedPackageName.packageName + "-twin");
                    break;
                case 1:
                case 6:
                case 2:
                    int targetPosition = getInsertPosition(installedPackageName);
                    int currentPosition = palaceGridHolder.findPositionWithPalaceGrid(installedPackageName.packageName + "-twin");
                    L.d("TwinSpaceLauncherLayer", "onInstallAppStatusChanged currentPosition=" + currentPosition + " , targetPosition=" + targetPosition);
                    // A negative target, meaning no uninstall tile, leaves the grid untouched.
                    if (targetPosition >= 0) {
                        // 在列表中不存在的，或者顺序不正确的，重新插入
                        if ((currentPosition + 1 > targetPosition) || currentPosition == -1) {
                            // Reinserts when the tile is absent (-1) or sits at or after the
                            // target: current 2 with target 5 is kept, and current 5 with target 5
                            // is reinserted. The tile is removed only when it sits at or after the
                            // target, so removing it first never shifts targetPosition.
                            palaceGridHolder.removePalaceGrid(installedPackageName.packageName + "-twin");
                            PalaceGrid palaceGridItem = new PalaceGrid(installedPackageName.packageName + "-twin",
                                    installedPackageName.appName, PalaceGridItemTwinSpaceApp.class);
                            palaceGridItem.setObject(installedPackageName);
                            palaceGridHolder.addPalaceGrid(targetPosition, palaceGridItem);
                        }
                    }
                    break;

            }
        }

        // States 0 and 5 drop the app's tile; states 1 and 2 leave the grid as it is.
        @Override
        public void onInstallEnd(List<VMBridge.InstallAppInfo> appList, VMBridge.InstallAppInfo installedPackageName, int installResult) {
            super.onInstallEnd(appList, installedPackageName, installResult);
            L.d("TwinSpaceLauncherLayer", "onUnInstallAppStatusChanged:" + installedPackageName + "  installStatus=" + installResult);
            switch (installedPackageName.vmInstallState) {
                case 0:
                case 5:
                    palaceGridHolder.removePalaceGrid(installedPackageName.packageName + "-twin");
                    break;
                case 1:
                case 2:
                    break;
            }
        }

    };


}
