/*
 * Shows a covering screen that offers a back button, and keeps at most one such layer reachable by
 * the tag "DrivingLayer", which is also the string TAG() returns. The static entry points look the
 * existing instance up through LayerRouter and finish it before a fresh one is shown, unless it is
 * already the top layer. When a layer is opened with install-app info, it reports that page to the
 * car connector: value 1 when it is created and value 2 when it is destroyed. The back button
 * closes the layer and then opens the launcher through finishAndStart.
 */
package app.layer;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.message.PageStatusRequest;

import net.fennora.carman.bridge.ActivityBridge;
import net.fennora.carman.bridge.VMBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.R;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.L;

public class DrivingLayer extends MirrorLayer {
    private ViewGroup rootView;
    private TextView shadeText;
    /**
     * Set only by showAtTopWithInfo before the layer is shown; stays null for layers opened by
     * showAtTop, and then no page status is ever sent.
     */
    private VMBridge.InstallAppInfo installAppInfo;

    /**
     * Finishes any DrivingLayer first, then, only when asked, opens a launcher: a new
     * VM2LauncherLayer when Config.supportVirtualLauncher() is true, otherwise ActivityBridge
     * shortcut fragment 7.
     */
    public static void finishAndStart(boolean isStartLauncher) {
        L.d("DrivingLayer", "onFinishAndStartLauncher isStartLauncher=" + isStartLauncher);
        finishLayer();
        if (isStartLauncher) {
            if (Config.supportVirtualLauncher()) {
                LayerRouter.getInstance().pushFragment(new VM2LauncherLayer());
            } else {
                ActivityBridge.getImpl().shortCutStartFragment(7);
            }
        }
    }

    public static void finishLayer() {
        // A missing instance is not an error; the method simply does nothing.
        BaseLayer fragment = LayerRouter.getInstance().findFragmentByTag("DrivingLayer");
        if (fragment != null) {
            fragment.finish();
        }
    }

    /**
     * Builds a PageStatusRequest with the application context and sends it through the car
     * connector; the values are passed through unchanged.
     */
    private void sendPageStatus(int appPage, int isFront, int type) {
        L.d(TAG(), "sendPageStatus: page=" + appPage + " ,status=" + isFront + " ,type=" + type);
        PageStatusRequest pageStatusRequest = new PageStatusRequest(AppContext.getApplication());
        pageStatusRequest.setPageInfo(appPage, isFront, type);
        PxcManager.getInstance(AppContext.getApplication()).getCarConnector().sendCommand(pageStatusRequest);
    }

    public static void showAtTop() {
        L.d("DrivingLayer", "topClick()");
        // Acts only while a HomeLayer is on top; in any other state the call is ignored.
        if (LayerRouter.getInstance().getTopFragment() instanceof HomeLayer) {
            BaseLayer fragment = LayerRouter.getInstance().findFragmentByTag("DrivingLayer");
            if (fragment != null) {
                if (LayerRouter.getInstance().getTopFragment() == fragment) {
                    L.d("DrivingLayer", "DrivingLayer already at the top level");
                    return;
                }
                // An instance that exists but is not on top is finished, so a fresh layer replaces
                // it instead of a second copy being added.
                LayerRouter.getInstance().finishByTag("DrivingLayer");
            }
            LayerRouter.getInstance().showFragment(new DrivingLayer());
        }
    }

    /**
     * Unlike showAtTop, this does not require a HomeLayer on top.
     */
    public static void showAtTopWithInfo(VMBridge.InstallAppInfo info) {
        L.d("DrivingLayer", "topClick: " + info);
        BaseLayer fragment = LayerRouter.getInstance().findFragmentByTag("DrivingLayer");
        if (fragment != null) {
            if (LayerRouter.getInstance().getTopFragment() == fragment) {
                L.d("DrivingLayer", "DrivingLayer already at the top level");
                return;
            }
            LayerRouter.getInstance().finishByTag("DrivingLayer");
        }
        DrivingLayer driveLayer = new DrivingLayer();
        // Assigned before showFragment, so the value is already in place when onCreate reads it to
        // send the status.
        driveLayer.installAppInfo = info;
        LayerRouter.getInstance().showFragment(driveLayer);
    }

    @Override
    public String TAG() {
        return "DrivingLayer";
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_drive_shade;
    }

    @Override
    public void onCreate(View view) {
        super.onCreate(view);
        rootView = view.findViewById(R.id.cl_root);
        shadeText = view.findViewById(R.id.tv_shade);
        view.findViewById(R.id.bt_shade_cancel).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(DrivingLayer.this.TAG(), "onFinishInflate : \u70b9\u51fb\u4e86\u53d6\u6d88\u906e\u7f69");
            }
        });
        view.findViewById(R.id.bt_shade_back).setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(DrivingLayer.this.TAG(), "onFinishInflate : \u70b9\u51fb\u4e86\u8fd4\u56de");
                finishAndStart(true);
            }
        });
        // Sends status 1 with the page and type taken from the info.
        if (installAppInfo != null) {
            sendPageStatus(installAppInfo.ecpAppPage, 1, installAppInfo.type);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sends status 2 for the same page and type, then clears the info so a repeated onDestroy
        // sends nothing more.
        if (installAppInfo != null) {
            sendPageStatus(installAppInfo.ecpAppPage, 2, installAppInfo.type);
            installAppInfo = null;
        }
    }
}
