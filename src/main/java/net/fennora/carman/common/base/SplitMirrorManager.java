/*
 * Singleton that fronts one SplitMirrorImageManager. It forwards lifecycle, position and
 * projection calls to that manager and relays the manager's MirrorListener callbacks on the main
 * thread to one external listener. initSplitDisplay must run first, because it creates the image
 * manager and registers the rotation and screen-state listeners. Until it runs, most calls do
 * nothing or return defaults. Rotation events set displayOrientation and push portrait or
 * landscape to the manager. release tears the manager down and unregisters both listeners, after
 * which initSplitDisplay can build a new one.
 */
package net.fennora.carman.common.base;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.projection.MediaProjection;
import android.view.Surface;

import app.debug.DebugManager;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.RotationBridge;
import net.fennora.carman.bridge.RotationBridgeInterface;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.ScreenBrightnessUtils;

public class SplitMirrorManager implements SplitMirrorController, MirrorListener {
    private static final String TAG = "SplitMirrorManager";
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built object.
     */
    private static volatile SplitMirrorManager instance;

    /**
     * Client capability values, recorded by setClientSupportOverlay and read only by
     * isSplitMirrorSupported.
     */
    private boolean supportOverlay = false;
    private int productType;

    private boolean isLand;
    /**
     * Last rotation reported by rotationCallback. It starts at ROTATION_0 and release does not
     * reset it.
     */
    private int displayOrientation = Surface.ROTATION_0;

    /**
     * Set by setRvSize when the width/height ratio is at least 5:3, and consulted only when the
     * client supports overlay.
     */
    private boolean screenSizeSupportSplitMirror = false;

    /**
     * Null before initSplitDisplay and after release. Every forwarding method checks it, so calls
     * made in those windows are dropped.
     */
    private SplitMirrorImageManager manager;
    private MirrorListener mirrorListener;

    /**
     * Registered in initSplitDisplay and removed in release. It reads manager when each event
     * fires, so an event after release finds null and does nothing.
     */
    private final ScreenBrightnessUtils.OnScreenStateUpdateListener screenStateListener =
            new ScreenBrightnessUtils.OnScreenStateUpdateListener() {
                @Override
                public void whenScreenOff() {
                    if (manager != null) manager.onScreenOff();
                }

                @Override
                public void whenScreenUserPresent() {
                    if (manager != null) manager.onScreenUserPresent();
                }
            };

    private final RotationBridgeInterface.OnPhoneRotationChangedCallback rotationCallback =
            new RotationBridgeInterface.OnPhoneRotationChangedCallback() {
                @Override
                public void onRotationChanged(int rotation) {
                    L.d(TAG, "onRotationChanged() rotation:" + rotationToString(rotation)
                            + " displayOrientation:" + rotation);
                    // Stored before the orientation switch, so a value matching no case still
                    // updates getDisplayOrientation but leaves the output orientation unchanged.
                    // For example, ROTATION_90 sets displayOrientation to ROTATION_90 and calls
                    // setOrientation(2).
                    displayOrientation = rotation;

                    // 1 = portrait, 2 = landscape
                    switch (rotation) {
                        case Surface.ROTATION_0:
                        case Surface.ROTATION_180:
                            setOrientation(1);
                            break;

                        case Surface.ROTATION_90:
                        case Surface.ROTATION_270:
                            setOrientation(2);
                            break;
                    }
                }
            };


    private SplitMirrorManager() {

    }

    /**
     * The return type is the interface, so callers must cast to reach setRvSize,
     * setClientSupportOverlay, reinitSplitDisplay or clearMirror.
     */
    public static SplitMirrorController getInstance() {
        if (instance == null) {
            synchronized (SplitMirrorManager.class) {
                if (instance == null) {
                    instance = new SplitMirrorManager();
                }
            }
        }

        return instance;
    }

    private void setOrientation(int screenOrientation) {
        L.d(TAG, "setOrientation() orientation:" + screenOrientation);
        // The null check runs inside the posted task, so a release that happens before the task
        // runs turns it into a no-op.
        ThreadUtils.runOnMainThread(() -> {
            if (manager != null) {
                manager.setOrientation(screenOrientation);
            }
        });
    }

    /**
     * Any value other than ROTATION_90, ROTATION_180 or ROTATION_270 is reported as ROTATION_0, so
     * unexpected ints look like ROTATION_0 in logs.
     */
    public static String rotationToString(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return "ROTATION_90";
            case Surface.ROTATION_180:
                return "ROTATION_180";
            case Surface.ROTATION_270:
                return "ROTATION_270";
            default:
                return "ROTATION_0";
        }
    }

    @Override
    public void initSplitDisplay(SplitMirrorConfig config) {
        // A second call while a manager exists is logged and ignored, along with its config;
        // reinitSplitDisplay is the way to apply new display info.
        if (manager != null) {
            L.e(TAG, "initSplitDisplay() return because mManager:" + manager);
            return;
        }

        L.d(TAG, "initSplitDisplay() " + config);
        manager = new SplitMirrorImageManager(config, this);

        // Listeners are registered only when a manager is created, which pairs with their removal
        // in release. The new manager receives this object as its MirrorListener.
        RotationBridge.getImpl().addPhoneRotationChangedCallback(
                AppContext.getApplication(), rotationCallback);
        ScreenBrightnessUtils.addScreenListener(screenStateListener);
    }

    public void reinitSplitDisplay(SplitMirrorConfig config) {
        L.d(TAG, "reInitSplitDisplay() " + config + "mManager = " + manager);
        // Unlike initSplitDisplay, this only updates an existing manager and does nothing when
        // none exists.
        if (manager != null) {
            manager.setDisplayInfo(config);
        }
    }

    @Override
    public void setMediaProjection(MediaProjection mediaProjection) {
        L.d(TAG, "setMediaProjection() mediaProjection:" + mediaProjection);
        // A projection passed before initSplitDisplay is dropped, not kept for later.
        if (manager != null) {
            manager.setMediaProjection(mediaProjection);
        }
    }

    public void clearMirror() {
        if (manager != null) {
            manager.clearBuffers();
        }
    }

    public void setClientSupportOverlay(boolean supportOverlay,
                                        int productType, boolean isLand) {
        L.d(TAG, "setClientSupportOverlay() supportOverlay:"
                + supportOverlay + ", productType:" + productType + ", isLand:" + isLand);
        // Only records the values; nothing changes until isSplitMirrorSupported reads them.
        this.supportOverlay = supportOverlay;
        this.productType = productType;
        this.isLand = isLand;
    }

    public void setRvSize(int width, int height) {
        // The float cast avoids integer division. 1920x720 gives about 2.67 and qualifies, while
        // 1280x800 gives 1.6 and does not. With height 0, a positive width gives Infinity (true)
        // and a width of 0 gives NaN (false).
        screenSizeSupportSplitMirror = (float) width / height >= 5.0f / 3.0f;
        L.d(TAG, "setRVSize() width:" + width
                + ", height:" + height + ", screenSizeSupportSplitMirror:" + screenSizeSupportSplitMirror);
    }

    @Override
    public void stopMirror(boolean useAnim) {
        L.d(TAG, "stopMirror() useAnim:" + useAnim);
        // Posted to the main thread, where manager is checked; the second argument passed to the
        // image manager's stopMirror is false here.
        ThreadUtils.runOnMainThread(() -> {
            if (manager != null) {
                manager.stopMirror(useAnim, false);
            }
        });
    }

    @Override
    public void restartMirror(boolean useAnim) {
        L.d(TAG, "restartMirror() useAnim:" + useAnim);
        ThreadUtils.runOnMainThread(() -> {
            if (manager != null) {
                manager.startMirror(useAnim);
            }
        });
    }

    @Override
    public void stop() {
        // stop and restart are the animated forms of stopMirror and restartMirror.
        stopMirror(true);
    }

    @Override
    public void restart() {
        restartMirror(true);
    }

    @Override
    public void setSplitMirrorPosition(MirrorPosition position) {
        L.d(TAG, "setSplitMirrorPosition() position:" + position);
        if (manager != null) {
            manager.setPosition(position);
        }
    }

    @Override
    public MirrorPosition getSplitMirrorPosition() {
        // Null when no manager exists, so callers must handle a missing position.
        return manager != null ? manager.getPosition() : null;
    }

    @Override
    public int getDisplayOrientation() {
        return displayOrientation;
    }

    @Override
    public boolean isSplitMirroring() {
        // Depends only on the manager holding a projection, which is a different check from
        // isMirroring.
        return manager != null && manager.hasMediaProjection();
    }

    @Override
    public boolean isSplitMirrorSupported() {
        // Checks run in priority order. The car connector's disable flag vetoes everything. Next,
        // the debug switch allows productType 0 in landscape whatever the overlay or ratio.
        // Otherwise both overlay support and the 5:3 ratio are needed, so supportOverlay true with
        // 1280x800 returns false unless the debug case applies.
        if (PxcManager.getInstance(AppContext.getApplication())
                .getCarConnector().isSplitMirrorDisabled()) {
            return false;
        }

        if (DebugManager.getInstance().isSplitMirrorEnabled()) {
            if (productType == 0
                    && isLand) {
                return true;
            }
        }

        if (supportOverlay) {
            return screenSizeSupportSplitMirror;
        } else {
            return false;
        }
    }

    @Override
    public void release() {
        L.d(TAG, "release() mManager:" + manager);
        // Listener removal below runs even when no manager exists. displayOrientation and the
        // client settings survive release.
        if (manager != null) {
            manager.release();
            manager = null;
        }

        RotationBridge.getImpl().removePhoneRotationChangedCallback(rotationCallback);
        ScreenBrightnessUtils.removeScreenListener(screenStateListener);
    }

    @Override
    public int getOrientation() {
         // Defaults to 1, portrait, when no manager exists.
         return manager != null ? manager.getOrientation() : 1;
    }

    @Override
    public boolean isMirroring() {
        boolean isMirroring = manager != null && manager.isMirroring();
        L.d(TAG, "onMirroring: " + isMirroring);
        return isMirroring;
    }

    @Override
    public void setMirrorListener(MirrorListener mirrorListener) {
        // Only one listener is kept: a new one replaces the old, and null silences relayed
        // callbacks.
        this.mirrorListener = mirrorListener;
    }

    @Override
    public void onMirrorChanged(Rect safeRect, boolean sdkReady, MirrorPosition position, boolean isThumbScreenWidth) {
        // The listener is read when the posted task runs, so a listener set or cleared in between
        // is the one that receives the event.
        ThreadUtils.runOnMainThread(() -> {
            if (this.mirrorListener != null) {
                this.mirrorListener.onMirrorChanged(safeRect, sdkReady, position, isThumbScreenWidth);
            }
        });
    }

    @Override
    public void onMirrorPositionChanged(boolean sdkReady, MirrorPosition position, boolean isThumbScreenWidth) {
        ThreadUtils.runOnMainThread(() -> {
            if (this.mirrorListener != null) {
                this.mirrorListener.onMirrorPositionChanged(sdkReady, position, isThumbScreenWidth);
            }
        });

    }

    @Override
    public void onBitmapUpdated(Bitmap bitmap) {
        ThreadUtils.runOnMainThread(() -> {
            if (this.mirrorListener != null) {
                this.mirrorListener.onBitmapUpdated(bitmap);
            }
        });
    }
}
