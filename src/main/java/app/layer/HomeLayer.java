package app.layer;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import app.palace.DrivingHelper;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.CarboxBridge;
import net.fennora.carman.bridge.VM2Bridge;
import net.fennora.carman.common.base.MirrorMapPage;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.ec.R;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.mirror.vm.VmAppListener;
import net.fennora.carman.utils.L;

/**
 * The car's page that shows one app of the second VM (the carbox): the VM draws the app into this
 * layer's surface and the touches on it go back to the VM. openVM2App brings it up (the app starts
 * once the surface is there), or switches the app when the layer is already on top; an app that the
 * VM does not hold yet is installed into it first (VM2RomPresenter's queue) and opened once it is in.
 */
public class HomeLayer extends MirrorMapPage implements SurfaceHolder.Callback {
    private static String packageName;

    private static final VmAppListener installListener = new VmAppListener() {
        @Override
        public void onFinished() {
        }

        @Override
        public void onAppInstalled(String installed, boolean success) {
            if (success && installed.equals(packageName)) {
                ThreadUtils.runOnMainThread(() -> openVM2App(installed));
            }
        }
    };

    public static void openVM2App(String packageName) {
        L.d("HomeLayer", "openVM2App: " + packageName);
        HomeLayer.packageName = packageName;
        if (!VM2RomPresenter.INSTANCE.isAppInstalled(packageName)) {
            VM2RomPresenter.INSTANCE.registerStatusCallback(installListener);
            VM2RomPresenter.INSTANCE.queueInstall(packageName);
            return;
        }
        DrivingHelper.lastChannel = packageName;
        if (LayerRouter.getInstance().getTopFragment() instanceof HomeLayer) {
            CarboxBridge.getImpl().launchApkByVirtualDisplay(packageName);
        } else {
            LayerRouter.getInstance().pushFragment(new HomeLayer());
        }
    }

    /** The shown app was killed: it is not shown again when the surface comes back. */
    public static void onKillVmApp() {
        packageName = null;
    }

    /** The VM2 launcher's link names the app to show. */
    public static void redirectTo(String url) {
        openVM2App(url);
    }

    @Override
    public String TAG() {
        return "HomeLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.layer_vm2_app_image;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        SurfaceView surfaceView = (SurfaceView) view;
        surfaceView.getHolder().addCallback(this);
        surfaceView.setOnTouchListener((v, event) -> {
            CarboxBridge.getImpl().touchInSurface(event);
            return true;
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        VM2Bridge.SurfaceInfo surfaceInfo = new VM2Bridge.SurfaceInfo();
        surfaceInfo.surface = holder.getSurface();
        surfaceInfo.width = width;
        surfaceInfo.height = height;
        CarboxBridge.getImpl().showInSurface(surfaceInfo);
        if (packageName != null) {
            CarboxBridge.getImpl().launchApkByVirtualDisplay(packageName);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CarboxBridge.getImpl().hideInSurface();
    }
}
