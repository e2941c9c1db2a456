package net.fennora.motofun.mirror;

import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.common.LockFloatController;
import app.galsatro.ActivityUtils;
import app.preinit.EmptyMirrorCallback;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.TrueMirrorService;
import net.fennora.carman.common.base.ConnectionError;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.MediaProjectionCallback;
import net.fennora.carman.common.base.mirror.MirrorBasePresentation;
import net.fennora.carman.common.base.mirror.VirtualScreenManager;
import net.fennora.carman.common.base.mirror.VirtualScreenRoot;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.mirror.VirtualScreenRootMirrorPermission;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;

/**
 * The app's mirror host (MediaProjectService's MirrorController, set by the car link's start): on
 * each virtual display that the mirror creates for the car it shows the car display's root,
 * VirtualScreenRootStandard, in a presentation, whose views get the car's touches; the screen
 * projection is asked of the phone's page in front.
 */
public class StandardMirrorCallback extends EmptyMirrorCallback {
    private static final String TAG = "StandardMirrorCallback";
    private final Context context;
    private final SparseArray<CarPresentation> presentations = new SparseArray<>();

    public StandardMirrorCallback(Context context) {
        this.context = context;
    }

    /**
     * The presentation on the car's display: the car display's root fills it. A car that only
     * mirrors the phone's screen (CarConnection.isMirrorOnly) gets the root that checks the phone's
     * permissions before the mirror starts.
     */
    static class CarPresentation extends MirrorBasePresentation {
        final VirtualScreenRoot root;

        CarPresentation(Context outerContext, Display display, boolean mirrorOnly) {
            super(outerContext, display);
            root = mirrorOnly ? new VirtualScreenRootMirrorPermission(getContext()) : new VirtualScreenRootStandard(getContext(), null);
            setContentView(root);
        }
    }

    private CarPresentation showing(int displayId) {
        CarPresentation presentation = presentations.get(displayId);
        return presentation != null && presentation.isShowing() ? presentation : null;
    }

    /**
     * The car's display is ready: its root is shown on it, replacing the one on an earlier display
     * of that id (released first, since the root registers itself with the shared layer router).
     */
    @Override
    public void onVirtualDisplayCreated(Display display, int displayId, int productType) {
        CarPresentation old = presentations.get(displayId);
        if (old != null) {
            if (old.getDisplay() == display && old.isShowing()) {
                return;
            }
            old.dismiss();
            old.root.onDestroy();
        }
        CarPresentation presentation = new CarPresentation(context, display,
                PxcManager.getInstance(context).getCarConnector().isMirrorOnly());
        presentations.put(displayId, presentation);
        VirtualScreenManager.getInstance().setRootView(presentation.root);
        presentation.show();
    }

    @Override
    public void dispatchTouchEvent(MotionEvent event, int displayId) {
        CarPresentation presentation = showing(displayId);
        if (presentation != null) {
            presentation.dispatchTouchEvent(event);
        }
    }

    @Override
    public boolean isSupportedKey(int displayId) {
        return showing(displayId) != null;
    }

    @Override
    public View getView(int displayId) {
        CarPresentation presentation = showing(displayId);
        return presentation != null ? presentation.root : null;
    }

    @Override
    public boolean isPlaying() {
        return showing(0) != null;
    }

    @Override
    public boolean isTouchEnabled() {
        return isPlaying();
    }

    @Override
    public boolean isConnected() {
        return PxcManager.getInstance(context).getCarConnector().isConnected();
    }

    @Override
    public boolean isLocked() {
        return LockFloatController.getInstance().isLocked();
    }

    /** The car started the mirror: the root hears that its display is ready. */
    @Override
    public void startMirror() {
        MirrorBasePresentation.setDisplayState(VirtualScreenRoot.DISPLAY_READY);
    }

    /** The screen projection is asked of the phone's page in front; with none, the request ends. */
    @Override
    public void onStateChanged(MediaProjectionCallback callback) {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity instanceof FragmentActivity) {
            TrueMirrorService.requestMediaProjection((FragmentActivity) activity, callback);
        } else {
            callback.onReset();
        }
    }

    @Override
    public void onError(ConnectionError error) {
        L.e(TAG, "mirror error " + error);
    }

    @Override
    public AccessibilityService getAccessibilityService() {
        return null;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    /** The true mirror started or ended: the phone's lock button shows or hides by it. */
    @Override
    public void setAutoLock(boolean autoLock) {
        LockFloatController.getInstance().refreshVisibility();
    }

    @Override
    public void onScreenOff(int rotation) {
    }

    @Override
    public void setFps(int fps) {
    }

    @Override
    public void stopCapture() {
    }

    @Override
    public void resetState() {
    }

    @Override
    public void setBitrate(int bitrate) {
    }

    /** The car's display changed its mode: the app's page hears it (onProjectionTypeChanged). */
    @Override
    public void setDisplayMode(DisplayMode displayMode, int displayId) {
        EcBaseActivity activity = ActivityUtils.getEcActivity(context);
        if (activity != null) {
            activity.onProjectionTypeChanged(displayMode);
        }
    }
}
