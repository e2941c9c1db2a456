/*
 * Shows a mirror-screen layer that lists the app permissions still to be granted and reports the
 * combined outcome to PermissionRequestManager. The checking list is loaded by initData,
 * showPermissions or resetDisplay, and refreshDisplay splits it into permissions to show and
 * permissions to request, then hands the shown ones to the container view. Results arrive through
 * onResult, requestedPermissionResult and showFront, which record requestOk and hide the layer.
 * onDestroy then forwards requestOk unless skipCallBackWhenPop ran or another
 * MirrorPermissionLayer is on top. initViews, run from onCreate, must come before any method that
 * touches permissionContainer.
 */
package net.fennora.carman.permission;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.bridge.PermissionBridge;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayer;
import net.fennora.carman.ec.R;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;

public class MirrorPermissionLayer extends MirrorLayer implements PermissionCheck.RequestResultListener,
        PermissionRequestManager.OnShowFrontListener {
    private final static String TAG = "MirrorPermissionLayer";
    /**
     * Source set for both derived lists below; displayPermissions and requestPermissions are
     * cleared and rebuilt from it on every refreshDisplay.
     */
    private final ArrayList checkingPermissions = new ArrayList();
    private final ArrayList displayPermissions = new ArrayList();
    private final ArrayList requestPermissions = new ArrayList();
    /**
     * Outcome handed to PermissionRequestManager in onDestroy; it stays false unless onResult or
     * showFront sets it.
     */
    private boolean requestOk = false;
    private boolean againRequest = false;
    private ViewGroup checkingPermissionRoot;
    private MirrorPermissionCallback permissionContainer;
    public static boolean enabled = true;
    public static int counter = 0;
    /**
     * Set by skipCallBackWhenPop so that onDestroy neither reports the result nor removes this
     * request.
     */
    private boolean skipCallBack = false;

    public MirrorPermissionLayer() {

    }

    /**
     * Posted 100 ms after destroy; onDestroy cancels any pending copy first, so repeated destroys
     * leave only one queued run.
     */
    private final Runnable dismissRunnable = () -> {
        L.d(TAG(), "mRunnable run:");
        PermissionBridge.getImpl().onlySupportMirrorShowDialog("MirrorPermissionLayer onDestroy");
    };

    @Override
    public String TAG() {
        return TAG;
    }

    @Override
    public int containerId() {
        // Float mirror mode always uses the full container; otherwise landscape gets the dedicated
        // permission container and portrait the full one.
        if(OpenMirrorAppBridge.getImpl().isFloatMirror()) {
            return R.id.mirror_full_container;
        } else {
            return OrientationManager.get().isLand(getContext()) ? R.id.mirror_permission_container : R.id.mirror_full_container;
        }
    }

    @Override
    public boolean goneTop() {
        return true;
    }

    public void showPermissions(List<AppPermission> _checkingPermissions){
        // Marks this as a repeat request and passes the flag to the container before the lists are
        // rebuilt and the shown image is reset to index 0.
        againRequest = true;
        permissionContainer.setAgainRequest(againRequest);
        initData(_checkingPermissions);
        refreshDisplay();
        permissionContainer.setCurrentDisplayImg(0);
    }


    public void initData(List<AppPermission> _checkingPermissions) {
        // A null list only logs an error and leaves the previous checking list in place.
        if (_checkingPermissions != null) {
            this.checkingPermissions.clear();
            this.checkingPermissions.addAll(_checkingPermissions);
            L.d(TAG(), "initDataAndListener1 checkingPermissions = " + _checkingPermissions);
        } else {
            L.e(TAG(), "setResultListener  checkingPermissions = null");
        }
    }


//displayPermissions = checkingPermissions需要展示询问弹窗的集合
//requestPermissions = checkingPermissions中需要调用系统检查的集合
    private void updateDisplayLists() {
        // A STATE_DENY permission goes into both lists, STATE_GRANT_AND_REQUEST only into the
        // request list, and any other state into neither; for states [DENY, GRANT_AND_REQUEST,
        // other] that gives 1 displayed and 2 requested.
        displayPermissions.clear();
        requestPermissions.clear();
        for (AppPermission permission : (ArrayList<AppPermission>) checkingPermissions) {
            AppPermission.PermissionState permissionState = permission.getGrantState();
            if (permissionState == AppPermission.PermissionState.STATE_DENY) {
                requestPermissions.add(permission);
                displayPermissions.add(permission);
                continue;
            }
            if (permissionState == AppPermission.PermissionState.STATE_GRANT_AND_REQUEST) {
                requestPermissions.add(permission);
            }
        }
    }

    private void initViews(View root) {
        checkingPermissionRoot = root.findViewById(R.id.checking_permission_root);
        permissionContainer = root.findViewById(R.id.csl_container);
        checkingPermissionRoot.setBackgroundColor(getResources().getColor(net.fennora.carman.theme.dark.R.color.c_s));
    }

    private void refreshDisplay() {
        updateDisplayLists();
        permissionContainer.setResources(displayPermissions);
        L.d(TAG(), "displayPermissions = " + displayPermissions + ", requestPermissions = " + requestPermissions);
    }

    @Override
    public boolean onBackPressed() {
        L.d(TAG(), "onBackPressed");
        return false;
    }

    @Override
    public int getLayoutId() {
        PxcManager manger = PxcManager.getInstance(getContext());
        CarConnection mConnection = manger.getCarConnector();
        L.d(TAG(), "isFloatMirror = " + OpenMirrorAppBridge.getImpl().isFloatMirror() + ",supportFloatingMirror =" + mConnection.isSupportFloatMirror());
        // The float layout needs both float-mirror mode and car-side support, whereas containerId
        // checks only the mode.
        if(OpenMirrorAppBridge.getImpl().isFloatMirror() && mConnection.isSupportFloatMirror()) {
            return R.layout.layer_float_mirror_permission;
        } else {
            return R.layout.layer_mirror_permission;
        }
    }

    @Override
    public void onCreate(View root) {
        super.onCreate(root);
        // Must precede refreshDisplay, which writes to permissionContainer.
        initViews(root);
        refreshDisplay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        L.d(TAG(), "skipCallBackPermission = :" + skipCallBack);
        // Reports only when the top layer is not a MirrorPermissionLayer and the skip flag is
        // unset; with another permission layer on top, the request stays registered.
        if (!(LayerRouter.getInstance().getTopFragment() instanceof MirrorPermissionLayer) && !skipCallBack) {
            PermissionRequestManager.getManager().onPermissionResult(requestOk);
            PermissionRequestManager.getManager().removeRequest(this);
        }
        ThreadUtils.cancelMainThread(dismissRunnable);
        ThreadUtils.postOnMainThread(dismissRunnable, 100);
    }

    public boolean isAgainRequest() {
        return againRequest;
    }

    public void switchPosition() {
        permissionContainer.onSwitchPosition();
    }

    public void resetDisplay() {
        ArrayList<AppPermission> checkingPermissionList = PermissionRequestManager.getManager().getCheckingPermissionList();
        // An empty manager list keeps the current checking list, but the display is still
        // refreshed.
        if (!checkingPermissionList.isEmpty()) {
            checkingPermissions.clear();
            checkingPermissions.addAll(checkingPermissionList);
            L.d(TAG(), "resetDisplay checkingPermissions = " + checkingPermissions);
        }
        refreshDisplay();
        permissionContainer.setCurrentDisplayImg(0);
    }


    @Override
    public void onReadyRequest(String[] permission) {
        permissionContainer.updateFrontDisplayTips();
    }

    @Override
    public void onResult(boolean result) {
        requestOk = result;
        L.d(TAG(), "initPermission isRequestOk = " + result);
        // The layer is found through the router by tag rather than through this reference, and is
        // hidden only if that lookup returns a MirrorPermissionLayer.
        BaseLayer fragment = LayerRouter.getInstance().findFragmentByTag(TAG());
        if (fragment instanceof MirrorPermissionLayer) {
            LayerRouter.getInstance().hideFragmentInLayer(fragment);
        }
    }

    @Override
    public void requestedPermissionResult(AppPermission appPermission, boolean result) {
        // Only the displayed list shrinks, while requestPermissions is unchanged; the shown image
        // resets to index 0 only while items remain.
        displayPermissions.remove(appPermission);
        if (displayPermissions.size() > 0) {
            permissionContainer.setCurrentDisplayImg(0);
        }
        L.d(TAG(), "requestedPermissionResult result = " + result + ", permission = " + appPermission);
    }

    public void skipCallBackWhenPop() {
        L.ps(TAG(), "skipCallBackPermissionWhenPop");
        skipCallBack = true;
    }

    @Override
    public void onSplitMirrorStart() {
        super.onSplitMirrorStart();
    }

    @Override
    public void showFront() {
        L.d(TAG(),"showPermissionWhenFront: isAllPermissionOk");
        // When the layer comes back to the front and every permission in requestPermissions passes
        // isAllPermissionOk, this counts as success and the layer hides itself just as onResult
        // does.
        if (PermissionCheck.isAllPermissionOk(requestPermissions)) {
            requestOk = true;
            BaseLayer fragment = LayerRouter.getInstance().findFragmentByTag(TAG());
            if (fragment instanceof MirrorPermissionLayer) {
                LayerRouter.getInstance().hideFragmentInLayer(fragment);
            }
        }
    }
}
