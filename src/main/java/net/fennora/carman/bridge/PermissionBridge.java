/*
 * Forwards permission-flow calls for dialogs, layers, screen lighting and mirror projection to one
 * implementation object, which is loaded by reflection when the shared instance is first built.
 * Callers reach the shared instance only through getImpl, and each forwarding method guards
 * against a missing implementation. When it is missing, boolean queries return false, object
 * results return null, getRequestPermissions returns an empty array, getRequestContent returns an
 * empty string, and void calls do nothing. Two methods, onHandleMediaProjectionPermission and
 * showPermissionOnCar, have empty bodies and never reach the implementation.
 */
package net.fennora.carman.bridge;

import android.content.Context;
import android.view.View;

import androidx.activity.result.ActivityResult;

import java.util.List;

import net.fennora.carman.permission.AppPermission;
import net.fennora.carman.utils.DialogTips;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.PermissionRequestManager;

import listener.PermissionDialogListener;

public class PermissionBridge implements PermissionBridgeInterface {

    private final static String TAG = "PermissionBridge";

    /**
     * Assigned at most once, in the constructor, and left null if the class cannot be found, built
     * or cast, so each method that reads it checks for null first.
     */
    private PermissionBridgeInterface mImpl;

    /**
     * Volatile is required by the double-checked locking in getImpl, so a thread that skips the
     * lock never sees a reference to a partly constructed instance.
     */
    private static volatile PermissionBridge sInstance;

    private PermissionBridge() {
        // The name is derived from this class's own name, e.g.
        // net.fennora.carman.bridge.PermissionBridgeImpl, so renaming or moving this class
        // changes which class is loaded. That class needs an accessible no-argument constructor
        // and must implement PermissionBridgeInterface.
        String clsName = String.format("%sImpl", getClass().getName());
        try {
            Class<?> clsImpl = Class.forName(clsName);
            mImpl = (PermissionBridgeInterface) clsImpl.newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", clsName));
        }
    }

    /**
     * The outer check skips locking once the instance exists, and the inner check stops two
     * threads that both saw null from each building one. Because sInstance is set even when
     * loading failed, the reflective lookup runs only once and a failure is not retried on later
     * calls.
     */
    public static PermissionBridge getImpl() {
        if (null == sInstance) {
            synchronized (PermissionBridge.class) {
                if (null == sInstance) {
                    sInstance = new PermissionBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isPhone() {
        // With no implementation this yields false; for example, a missing implementation class
        // makes isPhone report false rather than throw.
        return mImpl != null && mImpl.isPhone();
    }
    @Override
    public void onFinish() {
        if (mImpl != null) {
            mImpl.onFinish();
        }
    }

    @Override
    public void onResetLayer(List<AppPermission> permissionList) {
        if (mImpl != null) {
            mImpl.onResetLayer(permissionList);
        }
    }

    @Override
    public View createPermissionView(Context context) {
        // Returns null without an implementation, so callers must handle a missing view before
        // adding it to a layout.
        return mImpl != null ? mImpl.createPermissionView(context) : null;
    }

    @Override
    public PermissionRequestManager.OnShowFrontListener showRequestPermissionLayer(List<AppPermission> appPermissionList) {
        // The listener is null when there is no implementation, so callers must check it before
        // using it.
        return mImpl != null ? mImpl.showRequestPermissionLayer(appPermissionList) : null;
    }

    @Override
    public void showToSettingDialog(Context context, AppPermission permission, PermissionDialogListener listener) {
        if (mImpl != null) {
            mImpl.showToSettingDialog(context, permission, listener);
        }
    }

    @Override
    public void showFrontDialog(Context context, AppPermission permission, PermissionDialogListener listener) {
        if (mImpl != null) {
            mImpl.showFrontDialog(context, permission, listener);
        }
    }

    @Override
    public void breakPermissionRequest() {
        if (mImpl != null) {
            mImpl.breakPermissionRequest();
        }
    }

    @Override
    public AppPermission getCastScreenPermission(Context context) {
        return mImpl != null ? mImpl.getCastScreenPermission(context) : null;
    }

    @Override
    public AppPermission getFloatCheckingPermission(Context context) {
        return mImpl != null ? mImpl.getFloatCheckingPermission(context) : null;
    }

    @Override
    public AppPermission getNotificationBarPermission(Context context) {
        return mImpl != null ? mImpl.getNotificationBarPermission(context) : null;
    }

    @Override
    public AppPermission getNotificationPermission(Context context) {
        return mImpl != null ? mImpl.getNotificationPermission(context) : null;
    }

    @Override
    public String[] getRequestPermissions(int type) {
        // An empty array rather than null lets callers loop over the result or read its length
        // without a null check.
        return mImpl != null ? mImpl.getRequestPermissions(type) : new String[0];
    }

    @Override
    public String getRequestContent(int type, boolean isAgain) {
        // An empty string stands in for missing text, so callers can display it without a null
        // check.
        return mImpl != null ? mImpl.getRequestContent(type, isAgain) : "";
    }

    @Override
    public AppPermission getCommonPermission(Context context, int type) {
        return mImpl != null ? mImpl.getCommonPermission(context, type) : null;
    }

    @Override
    public AppPermission getCheckingPermissionFromCache(Context context, PermissionCheck.PermissionsCache permissionsCache) {
        return mImpl != null ? mImpl.getCheckingPermissionFromCache(context, permissionsCache) : null;
    }

    @Override
    public List<AppPermission> getFennoRaCheckingPermission(Context context, DialogTips permissionHasCheck, boolean checked) {
        // The fallback here is null, not an empty list, so callers must null-check before
        // iterating.
        return mImpl != null ? mImpl.getFennoRaCheckingPermission(context, permissionHasCheck, checked) : null;
    }

    @Override
    public boolean showPermissionActivityWhenFullScreen() {
        return mImpl != null && mImpl.showPermissionActivityWhenFullScreen();
    }

    @Override
    public void showFront() {
        if (mImpl != null) {
            mImpl.showFront();
        }
    }

    @Override
    public void showGuide(View permissionView, AppPermission permission) {
        if (mImpl != null) {
            mImpl.showGuide(permissionView, permission);
        }
    }

    @Override
    public boolean isVoiceAlive() {
        return mImpl != null && mImpl.isVoiceAlive();
    }

    @Override
    public boolean isAgainRequestPermission() {
        return mImpl != null && mImpl.isAgainRequestPermission();
    }

    @Override
    public void onReadyRequestPermission() {
        if (mImpl != null) {
            mImpl.onReadyRequestPermission();
        }
    }

    @Override
    public void onPermissionResult(int requestId, boolean granted) {
        if (mImpl != null) {
            mImpl.onPermissionResult(requestId, granted);
        }
    }

    @Override
    public boolean isRequestMirrorProjection() {
        return mImpl != null && mImpl.isRequestMirrorProjection();
    }

    @Override
    public void requestMirrorProjectionPermission() {
        if (mImpl != null) {
            mImpl.requestMirrorProjectionPermission();
        }
    }

    @Override
    public void onHandleMediaProjectionPermission(boolean useProjectionCast) {}

    @Override
    public void startMirrorProjectionPermission(ActivityResult result) {
        if (mImpl != null) {
            mImpl.startMirrorProjectionPermission(result);
        }
    }

    @Override
    public void onlySupportMirrorShowDialog(String permissionName) {
        if (mImpl != null) {
            mImpl.onlySupportMirrorShowDialog(permissionName);
        }
    }

    @Override
    public void initDisplayContent(View contentView, AppPermission permission) {
        if (mImpl != null) {
            mImpl.initDisplayContent(contentView, permission);
        }
    }

    @Override
    public void lightScreenAndDarkLater() {
        if (mImpl != null) {
            mImpl.lightScreenAndDarkLater();
        }
    }

    @Override
    public void refreshScreenAlwaysLight() {
        if (mImpl != null) {
            mImpl.refreshScreenAlwaysLight();
        }
    }

    @Override
    public boolean isAgainRequest() {
        return mImpl != null && mImpl.isAgainRequest();
    }

    @Override
    public boolean shouldWaitSelfRetry(Runnable r) {
        // False without an implementation, so a caller that waits only on true proceeds at once
        // and does not wait for r.
        return mImpl != null && mImpl.shouldWaitSelfRetry(r);
    }

    @Override
    public void showPermissionOnCar() {}
}
