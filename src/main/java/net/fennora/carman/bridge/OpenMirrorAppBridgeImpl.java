package net.fennora.carman.bridge;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.launcher.AppUtils;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.utils.L;

/**
 * The app's side of OpenMirrorAppBridge (loaded by name): the floating-mirror flag that the car's
 * page switches and the link's start and end set, the phone's screen put on the car through the
 * mirror request (EcManager.requestMirrorProjection), and a phone app opened through the app's own
 * opener (AppUtils.openApp). An absent activity (ThirdAppCard hands ForegroundApp's) is the app's
 * last remaining one, as PermissionBridgeImpl takes it.
 */
public class OpenMirrorAppBridgeImpl implements OpenMirrorAppBridgeInterface {
    private static final String TAG = "OpenMirrorAppBridgeImpl";

    private boolean floatMirror;

    @Override
    public boolean isFloatMirror() {
        return floatMirror;
    }

    @Override
    public void setFloatMirror(boolean floatMirror) {
        if (this.floatMirror != floatMirror) {
            this.floatMirror = floatMirror;
            L.ps(TAG, "setFloatMirror: " + floatMirror);
        }
    }

    @Override
    public void openMirror(Activity activity) {
        Activity page = activity != null ? activity : ActivityStackManager.getInstance().getLastRemainActivity();
        if (page instanceof FragmentActivity) {
            EcManager.getInstance().requestMirrorProjection((FragmentActivity) page);
        } else {
            L.w(TAG, "openMirror: no page to ask from " + page);
        }
    }

    @Override
    public void openFloatMirror(Context context) {
        setFloatMirror(true);
    }

    @Override
    public void openMirrorApp(Activity activity, String packageName, String className, OnAppStatusCallback callback) {
        Activity page = activity != null ? activity : ActivityStackManager.getInstance().getLastRemainActivity();
        if (!(page instanceof BaseActivity)) {
            L.w(TAG, "openMirrorApp: no page to open " + packageName + " from " + page);
            return;
        }
        AppUtils.openApp((BaseActivity) page, packageName);
        if (callback != null) {
            callback.onMirrorAppLaunch(packageName);
        }
    }

    /** No text or reader is given for the mirror control hint and the move to back: logged only. */
    @Override
    public void setShowMirrorControlToast(boolean show) {
        L.d(TAG, "setShowMirrorControlToast: " + show);
    }

    @Override
    public void checkShowMirrorControlToast() {
        L.d(TAG, "checkShowMirrorControlToast");
    }

    @Override
    public void setMoveToBackWhenMirrorMode(boolean moveToBack) {
        L.d(TAG, "setMoveToBackWhenMirrorMode: " + moveToBack);
    }
}
