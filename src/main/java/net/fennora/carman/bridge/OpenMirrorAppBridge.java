/*
 * Gives callers one process-wide OpenMirrorAppBridgeInterface and passes each mirror call to an
 * implementation named after this class plus Impl. The private constructor loads that
 * implementation once. Every method checks mImpl first, so if the class failed to load, the query
 * answers false and each command does nothing. The failure is logged once, at construction.
 */
package net.fennora.carman.bridge;

import android.app.Activity;
import android.content.Context;
import net.fennora.carman.utils.L;

/**
 * Forwards to OpenMirrorAppBridgeImpl, loaded by name. Without it nothing opens and the mirror never floats.
 */
public class OpenMirrorAppBridge implements OpenMirrorAppBridgeInterface {
    private static final String TAG = "OpenMirrorAppBridge";

    /**
     * volatile makes the double-checked locking in getImpl publish a fully built instance, so no
     * thread sees a half-constructed object through the first null check.
     */
    private static volatile OpenMirrorAppBridgeInterface sInstance;

    private OpenMirrorAppBridgeInterface mImpl;

    private OpenMirrorAppBridge() {
        // For this class the name becomes net.fennora.carman.bridge.OpenMirrorAppBridgeImpl.
        String implName = String.format("%sImpl", this.getClass().getName());
        try {
            // Reflection needs a public no-argument constructor. A missing class, a failed cast or
            // a throwing constructor all land in the catch and leave mImpl null for the life of
            // the process.
            mImpl = (OpenMirrorAppBridgeInterface) Class.forName(implName).newInstance();
        } catch (Exception e) {
            L.e(TAG, String.format("not support %s", implName));
        }
    }

    public static OpenMirrorAppBridgeInterface getImpl() {
        if (null == sInstance) {
            synchronized (OpenMirrorAppBridge.class) {
                if (null == sInstance) {
                    sInstance = new OpenMirrorAppBridge();
                }
            }
        }
        return sInstance;
    }

    @Override
    public boolean isFloatMirror() {
        if (mImpl != null) {
            return mImpl.isFloatMirror();
        }
        return false;
    }

    @Override
    public void setFloatMirror(boolean floatMirror) {
        if (mImpl != null) {
            mImpl.setFloatMirror(floatMirror);
        }
    }

    @Override
    public void openMirror(Activity activity) {
        if (mImpl != null) {
            mImpl.openMirror(activity);
        }
    }

    @Override
    public void openFloatMirror(Context context) {
        if (mImpl != null) {
            mImpl.openFloatMirror(context);
        }
    }

    @Override
    public void openMirrorApp(Activity activity, String packageName, String className, OnAppStatusCallback callback) {
        if (mImpl != null) {
            mImpl.openMirrorApp(activity, packageName, className, callback);
        }
    }

    @Override
    public void setShowMirrorControlToast(boolean show) {
        if (mImpl != null) {
            mImpl.setShowMirrorControlToast(show);
        }
    }

    @Override
    public void checkShowMirrorControlToast() {
        if (mImpl != null) {
            mImpl.checkShowMirrorControlToast();
        }
    }

    @Override
    public void setMoveToBackWhenMirrorMode(boolean moveToBack) {
        if (mImpl != null) {
            mImpl.setMoveToBackWhenMirrorMode(moveToBack);
        }
    }
}
