/*
 * Opens, and then displays, the launcher for the twin-space virtual machine. open(url) passes
 * through a chain of gates in order: it stops split mirroring, requires a login, requires valid
 * twin-space status, shows a notice dialog on first start, skips a duplicate layer, and fetches
 * the app list if it is empty before pushing a new layer and applying any redirect. On creation,
 * the layer chooses a booting view, the app grid or a download view from VM2RomPresenter state. It
 * registers romListener so that, once the presenter reports finished, the grid replaces the other
 * views. Split-mirror events and layer results are passed on to the grid.
 */
package app.layer;

import app.channel.VipStatus;
import app.layer2.MemberCenterLayer;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ViewAnimator;

import net.fennora.carman.bridge.ActivityBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.SplitMirrorManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.LoadingDialogHelper;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.mirror.vm.VM2AppApi;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.mirror.vm.VmAppListener;
import net.fennora.carman.mirror.vm.VmNoticeDialog;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.TwinSpace2DownloadView;
import net.fennora.carman.view.TwinSpaceBootingView;
import net.fennora.carman.view.VM2PalaceGridView;

public class VM2LauncherLayer extends MirrorMapPage {
    private ViewGroup rootLayout;
    private ViewAnimator viewAnimator;
    private VM2PalaceGridView palaceGridView;
    private TwinSpace2DownloadView downloadView;
    private TwinSpaceBootingView bootingView;

    /**
     * Redirects only when the ROM is installed and the URL is non-empty; the URL goes to
     * HomeLayer.redirectTo as it is.
     */
    private static void checkRedirect(String url) {
        if (VM2RomPresenter.INSTANCE.isRomInstalled() && !TextUtils.isEmpty(url)) {
            L.d("VM2LauncherLayer", "checkRedirect(): " + url);
            HomeLayer.redirectTo(url);
        }
    }

    public static void open(String url) {
        // Stopped before any gate, so split mirroring is stopped even when open returns early.
        SplitMirrorManager.getInstance().stop();
        if (!Accounts.isLogin(AppContext.getApplication())) {
            // Without a login the user is sent to log in on the phone, and open ends here without
            // retrying.
            MemberCenterLayer.loginOnPhone(AppContext.getApplication(), 4);
            return;
        }
        if (!VipStatus.isTwinSpaceValid()) {
            MemberCenterLayer.startFrom("twinspace");
            return;
        }
        // The first time this flag is found false, it is set and OPEN_VM2_CONNECT_COUNT is stored
        // as 1; later calls skip this block.
        boolean showHelpOk = SpUtil.getBoolean(AppContext.getApplication(), "SHOW_VM2_HELP_DIALOG", false);
        if (!showHelpOk) {
            SpUtil.put(AppContext.getApplication(), "SHOW_VM2_HELP_DIALOG", true);
            SpUtil.put(AppContext.getApplication(), "OPEN_VM2_CONNECT_COUNT",1);
            L.d("VM2LauncherLayer", "set OPEN_VM2_CONNECT_COUNT = 1");
        }
        // The flag defaults to true, so the notice dialog path runs until the user confirms it;
        // with no car connected, open returns silently.
        boolean isFirstStart = SpUtil.getBoolean(AppContext.getApplication(), "IS_FIRST_START_VM",true);
        if (isFirstStart) {
            if (!PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isConnected()) {
                return;
            }
            VmNoticeDialog vmNoticeDialog = MirrorLayerFactory.createDialog(VmNoticeDialog.class);
            // Confirming clears the flag and calls open again with an empty URL, so checkRedirect
            // does nothing on that pass.
            vmNoticeDialog.setOnOkClickListener(view -> {
                SpUtil.put(AppContext.getApplication(), "IS_FIRST_START_VM", false);
                open("");
            });
            vmNoticeDialog.show();
            return;
        }
        // If the launcher is already on top, no second layer is pushed, but the redirect is still
        // applied.
        if (LayerRouter.getInstance().getTopFragment() instanceof VM2LauncherLayer) {
            L.d("VM2LauncherLayer", "VM2LauncherLayer already at the top level");
            checkRedirect(url);
            return;
        }
        VM2AppApi appApi = VM2AppApi.INSTANCE;
        // An empty app list is fetched behind a loading dialog; the callback checks again, and
        // shows a network error toast if the list is still empty, or otherwise pushes the layer.
        if (appApi.isAppListEmpty()) {
            LoadingDialogHelper.showLoading(AppContext.getApplication());
            appApi.requestAppList(() -> {
                LoadingDialogHelper.dismissLoading();
                if (VM2AppApi.INSTANCE.isAppListEmpty()) {
                    ToastUtil.showToastRes(R.string.speech_text_net_error);
                } else {
                    LayerRouter.getInstance().pushFragment(new VM2LauncherLayer());
                    // In both branches the redirect runs after the push, so it happens once the
                    // launcher layer is on the stack.
                    checkRedirect(url);
                }
            });
        } else {
            LayerRouter.getInstance().pushFragment(new VM2LauncherLayer());
            checkRedirect(url);
        }
    }

    @Override
    public String TAG() {
        return "VM2LauncherLayer";
    }

    @Override
    public int getLayoutId() {
        return net.fennora.carman.ec.R.layout.layer_twin_space_launcher;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootLayout = view.findViewById(net.fennora.carman.ec.R.id.ll_root);
        viewAnimator = view.findViewById(net.fennora.carman.ec.R.id.view_animator);
        VM2RomPresenter presenter = VM2RomPresenter.INSTANCE;
        presenter.registerStatusCallback(romListener);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);

        boolean isRomInstalled = presenter.isRomInstalled();
        boolean isRomHasUpdate = presenter.isRomHasUpdate();
        boolean isBootCompleted = presenter.isBootCompleted();
        L.d(TAG(), "isRomInstalled=" + isRomInstalled + " ,isRomHasUpdate=" + isRomHasUpdate + " ,isBootCompleted=" + isBootCompleted);
        // The launcher path needs an installed ROM with no pending update; otherwise the install
        // layer opens and a download view is shown.
        boolean addLauncherView = isRomInstalled && !isRomHasUpdate;
        if (addLauncherView) {
            // Before boot completes, a booting view is shown; romListener.onFinished later swaps
            // it for the grid.
            if (!isBootCompleted) {
                L.d(TAG(), "addView(mTwinSpaceLoadingNewView)");
                bootingView = new TwinSpaceBootingView(getContext());
                viewAnimator.addView(bootingView, lp);
            } else {
                addLauncherView();
            }
        } else {
            CarboxInstallLayer.showInstallLayer();
            downloadView = new TwinSpace2DownloadView(getContext());
            viewAnimator.addView(downloadView, lp);
            L.d(TAG(), "addView(mTwinSpaceDownloadView)");
        }
    }

    /**
     * Called from onCreate and from romListener.onFinished; the grid is created once, and a second
     * call only logs. It does nothing before viewAnimator is bound in onCreate.
     */
    private void addLauncherView() {
        if (null == viewAnimator) {
            L.e(TAG(), "onAddLauncherView error ,viewAnimator is NULL");
            return;
        }
        if (null == palaceGridView) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
            palaceGridView = new VM2PalaceGridView(getContext());
            viewAnimator.addView(palaceGridView, lp);
        } else {
            L.d(TAG(), "Launcher view is exists,viewAnimator getCurrentView\uff1a" + viewAnimator.getCurrentView());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered so presenter callbacks stop reaching this layer after it is destroyed.
        VM2RomPresenter.INSTANCE.unregisterStatusCallback(romListener);
        if (palaceGridView != null) {
            palaceGridView.onDestroy();
        }

        if (downloadView != null) {
            downloadView.onDestroy();
        }
    }

    @Override
    public void onLayerResult(int requestCode, int resultCode, Bundle data) {
        super.onLayerResult(requestCode, resultCode, data);
        L.d("VM2LauncherLayer", "onLayerResult requestCode=" + requestCode + " ,resultCode=" + resultCode);
        // Request code 1 with RESULT_OK reloads the grid cards; other results are ignored.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (null != palaceGridView) {
                palaceGridView.initCard();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final VmAppListener romListener = new VmAppListener() {
        @Override
        public void onQueueEmpty() {
            L.d("VM2LauncherLayer", "onVmPowerOff()");
            // Makes the same shortcut call as DrivingLayer.finishAndStart when the virtual
            // launcher is not supported.
            ActivityBridge.getImpl().shortCutStartFragment(7);
        }

        @Override
        public void onFinished() {
            L.d("VM2LauncherLayer", "onVmPowerOn()");
            // The grid is added before the download and booting views are removed; the download
            // view is also destroyed, while the booting view is only removed.
            addLauncherView();
            if (null != downloadView) {
                viewAnimator.removeView(downloadView);
                downloadView.onDestroy();
                downloadView = null;
            }

            if (null != bootingView) {
                viewAnimator.removeView(bootingView);
                bootingView = null;
            }
        }
    };

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
        if (null != palaceGridView) {
            palaceGridView.onSplitMirrorStart();
        }
    }

    @Override
    public void onSplitMirrorStop() {
        super.onSplitMirrorStop();
        if (null != palaceGridView) {
            palaceGridView.onSplitMirrorStop();
        }
    }
}
