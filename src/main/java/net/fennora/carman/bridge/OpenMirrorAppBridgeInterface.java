package net.fennora.carman.bridge;

import android.app.Activity;
import android.content.Context;

/**
 * Opening the phone's screen on the car: the mirror, the floating mirror, and a phone app shown
 * through the mirror. OpenMirrorAppBridge forwards to OpenMirrorAppBridgeImpl.
 */
public interface OpenMirrorAppBridgeInterface {

    boolean isFloatMirror();

    void setFloatMirror(boolean floatMirror);

    void openMirror(Activity activity);

    void openFloatMirror(Context context);

    void openMirrorApp(Activity activity, String packageName, String className, OnAppStatusCallback callback);

    void setShowMirrorControlToast(boolean show);

    void checkShowMirrorControlToast();

    void setMoveToBackWhenMirrorMode(boolean moveToBack);

    interface OnAppStatusCallback {
        void onMirrorAppLaunch(String packageName);

        void onTwinSpaceAppLaunch(String packageName);

        void onMirrorStatusChange(int status);
    }
}
