/*
 * Shows the twin-space uninstall screen in a ViewAnimator, using the same download, booting or
 * grid choice as the launcher layer, but the grid holds one uninstall tile per installed app.
 * onCreate registers vmPowerListener, may start the VM, and adds one of the three views based on
 * ROM and boot state. vmPowerListener swaps in the grid when the queue clears and closes the layer
 * with finish when it is removed. The grid's tiles are built once from TwinSpaceAppSortUtil's
 * sorted list, and nothing in this class refreshes them afterwards.
 */
package app.layer;

import app.channel.VmConfig;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.PalaceGridItemTwinSpaceUninstallApp;
import net.fennora.carman.mirror.vm.InstallCallback;
import net.fennora.carman.mirror.vm.TwinSpaceAppSortUtil;
import net.fennora.carman.mirror.vm.VmAppManager;
import net.fennora.carman.mirror.vm.VmFlowManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.view.TwinSpaceBootingView;
import net.fennora.carman.view.TwinSpaceDownloadView;
import net.fennora.carman.view.TwinSpacePalaceGridView;
import net.fennora.custom.home.palace_grid.PalaceGridHolder;
import net.fennora.custom.home.palace_grid.PalaceGrid;

public class TwinSpaceUninstallLayer extends MirrorMapPage {

    /**
     * Container for the current view; set in onCreate, and addGridView logs and returns while it
     * is null.
     */
    private ViewAnimator viewAnimator;
    private TwinSpaceBootingView bootingView;
    private TwinSpaceDownloadView downloadView;
    private TwinSpacePalaceGridView palaceGridView;
    private PalaceGridHolder palaceGridHolder;


    /**
     * Makes one tile per app in sorted order, keyed packageName + "-twin" with the InstallAppInfo
     * attached, and skips one specific package; an empty list yields an empty grid.
     */
    private List<PalaceGrid> buildUninstallItems() {
        List<VMBridge.InstallAppInfo> appList =
                TwinSpaceAppSortUtil.getVmMainAppList();
        List<PalaceGrid> items = new ArrayList<>();
        for (VMBridge.InstallAppInfo info : appList) {
            String targetPackageName = info.packageName;
            // APKPure 不加入卸载列表
            if ("com.apkpure.aegon".equals(targetPackageName)) {
                continue;
            }
            String targetAddTitle = info.appName;
            PalaceGrid palaceGridItem2 = new PalaceGrid(
                    targetPackageName + "-twin", targetAddTitle, PalaceGridItemTwinSpaceUninstallApp.class);
            palaceGridItem2.setObject(info);
            items.add(palaceGridItem2);
        }
        return items;
    }

    /**
     * True when VmConfig says twin space is not showable, which stops addGridView from building
     * anything.
     */
    private boolean isGridHidden() {
        boolean supportVM = VmConfig.isTwinSpaceShowable();
        L.d("TwinSpaceUninstallLayer","supportVM="+supportVM);
        return !supportVM;
    }

    /**
     * Builds the grid only once; a repeat call while palaceGridView is non-null only logs, so
     * onQueueCleared cannot add a second grid.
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

            palaceGridView = new TwinSpacePalaceGridView(getContext());
            palaceGridHolder = palaceGridView.getPalaceGridHolder();
            List<PalaceGrid> items = buildUninstallItems();
            // Tiles are added before the grid is attached, so it appears already filled.
            palaceGridHolder.addPalaceGridList(items);

            viewAnimator.addView(palaceGridView, params);
        } else {
            L.d(TAG(), "Launcher view is exists," +
                    "viewAnimator getCurrentView：" + viewAnimator.getCurrentView());
        }
    }

    @Override
    public String TAG() {
        return "TwinSpaceUninstallLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_twin_space_view_animator;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        viewAnimator = view.findViewById(R.id.view_animator);
        // Registered before the view is chosen so power events during setup are not missed.
        VmAppManager.getInstance().addInstallCallback(vmPowerListener);
        boolean isActivity = getContext() instanceof Activity;
        // Unlike the launcher layer, the VM is started here only when twin space is also showable,
        // besides being installed and neither running nor launching.
        if (VmConfig.isTwinSpaceShowable() && VmFlowManager.getInstance().isRomInstalled() && !VMBridge.getImpl().isRunning() && !VMBridge.getImpl().isLaunching()) {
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
                    // Full-screen mode takes the whole display size instead of the layer view's
                    // size.
                    if (VmAppManager.isVmFullScreen()) {
                        width = metrics.widthPixels;
                        height = metrics.heightPixels;
                    }
                    L.d("TwinSpaceUninstallLayer", "startVM: dpi=" + dpi + ", width=" + width + ", height=" + height);
                    // 启动 VM
                    Size vmSize = new Size(width, height);
                    VmFlowManager manager = VmFlowManager.getInstance();
                    boolean isVPNDone = MediaProjectService.getInstance().isCarConnected();
                    manager.startVm(vmSize, dpi, isVPNDone);
                };
                // Posted so the view size is read after onCreate returns, when layout may have
                // sized it; read at once it could still be zero.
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
            // The download view is shown while the ROM is missing or installing and gets both
            // progress listeners; otherwise the grid if booted, else a booting view until
            // vmPowerListener replaces it.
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
        // Unregisters from the VmAppManager singleton so no power event reaches a destroyed layer.
        VmAppManager.getInstance().removeInstallCallback(vmPowerListener);
        if (palaceGridView != null) {
            palaceGridView.onDestroy();
        }
        // Download listeners are removed only while downloadView is held, because onQueueCleared
        // already removes them and clears the field.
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
     * Forwards only Install and Launch step progress to the download view; start errors are only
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
            L.d("TwinSpaceUninstallLayer", "onStartVmProgress " +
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
        // Closes the layer instead of showing a booting view, since there is nothing left to
        // uninstall while the queue is gone.
        @Override
        public void onQueueRemoved(List<VMBridge.InstallAppInfo> app) {
            finish();
        }
        // Adds the grid, then removes the download and booting views; the download listeners go
        // with the download view so later events are not forwarded to it.
        @Override
        public void onQueueCleared(List<VMBridge.InstallAppInfo> app) {
            // add Grid view
            addGridView();

            // remove booting view/download view
            if (downloadView != null) {
                viewAnimator.removeView(downloadView);
                downloadView = null;

                VmFlowManager.getInstance().removeRomDownloadListener(romDownloadListener);
                VmFlowManager.getInstance().removeVmMessageCallback(vmMessageCallback);
            }
            if (bootingView != null) {
                viewAnimator.removeView(bootingView);
                bootingView = null;
            }
        }
    };


}
