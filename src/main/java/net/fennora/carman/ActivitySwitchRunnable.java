/*
 * Runs a pending switch, chosen by an int type, on the thread of the Handler this object was
 * created on. scheduleSwitch stores the type, drops anything already queued on that handler and
 * posts itself, so only the latest request runs. run() reads the activity from
 * ActivityStackManager.getLastRemainActivity and the mirror state from MediaProjectService, then
 * branches on the type. Depending on the type, it opens or leaves mirroring, reports a page status
 * to the car, or forwards the type to the activity. When switchDisplayScreen cannot open the
 * mirror, it records launch page 101, and the project or mirror state callbacks reset it later.
 */
package net.fennora.carman;

import android.app.Activity;
import android.app.Application;
import android.os.Handler;

import androidx.annotation.AnyThread;

import app.layer.HomeLayer;
import app.message.PageStatusRequest;
import app.orientation.OrientationHandle;
import net.fennora.carman.bridge.OpenMirrorAppBridge;
import net.fennora.carman.bridge.VmFloatBridge;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.MediaProjectionKeeper;
import net.fennora.carman.common.base.MirrorImageChecker;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorBasePresentation;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.mirror.vm.VM2RomPresenter;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OpenAndSafeDriveAppState;

public class ActivitySwitchRunnable implements ParameterTask {
    /**
     * Reset to 100 by setType and otherwise only logged in run.
     */
    private int switchIndex = 100;
    /**
     * Written by setType from any thread and copied once at the start of run, so all of run's
     * branches use the same value.
     */
    private int pendingType;
    /**
     * Bound to the Looper of the creating thread, so run always executes there whatever thread
     * calls scheduleSwitch.
     */
    private final Handler handler = new Handler();

    public ActivitySwitchRunnable() {
    }

    @AnyThread
    public void scheduleSwitch(int pendingType) {
        setType(pendingType);
        // This clears every callback on this handler, including an earlier post of this runnable.
        // For example, scheduleSwitch(7) and then scheduleSwitch(101) before the looper gets to
        // them runs run() once, with type 101.
        handler.removeCallbacksAndMessages(null);
        handler.post(this);
    }

    @AnyThread
    public void cancelPendingSwitch() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public Integer getParameter() {
        return null;
    }

    public void onProjectStateChanged(boolean isConnected) {
        // Connection clears the launch page only when switchDisplayScreen left it at 101; any
        // other value is kept.
        if (isConnected) {
            L.d("ActivitySwitchRunnable", "onProjectStateChanged: isConnected");
            if (MirrorBasePresentation.getLaunchPage() == 101) {
                MirrorBasePresentation.resetLaunchLayerPage();
                L.d("ActivitySwitchRunnable", "resetLaunchLayerPage ECP_APP_PAGE_PHONE_SCREEN 2");
            }
        }
    }

    public void onMirrorStateChanged(DisplayMode mode, int type) {
        // Same reset as onProjectStateChanged, but triggered by entering TRUE_MIRROR; the type
        // argument is not used.
        if (mode == DisplayMode.TRUE_MIRROR) {
            if (MirrorBasePresentation.getLaunchPage() == 101) {
                MirrorBasePresentation.resetLaunchLayerPage();
                L.d("ActivitySwitchRunnable", "resetLaunchLayerPage ECP_APP_PAGE_PHONE_SCREEN 1");
            }
        }
    }

    public void setType(Integer t) {
        // The Integer is unboxed here, so a null argument throws NullPointerException.
        pendingType = t;
        switchIndex = 100;
    }

    @Override
    public void setParameter(Object o) {
        // A parameter that is not an Integer throws ClassCastException.
        setType((Integer) o);
    }

    private void switchDisplayScreen(final Activity activity, final boolean isFloatMirror, final int pendingType) {
        L.d("ActivitySwitchRunnable", "switchDisplayScreen: isFloatMirror = " + isFloatMirror + ", mType = " + pendingType);
        // With true mirror already on and no float mirror, nothing is done.
        if (MediaProjectService.getInstance().isTrueMirror() && !isFloatMirror) {
            return;
        }
        Runnable mToPhoneScreenAppRunnable = () -> {
            // If no display data is arriving, the mirror is not opened; launch page 101 is stored,
            // and the state-change methods above reset it later.
            if (!MediaProjectService.isCurrentDisplayDataReceiving()) {
                MirrorBasePresentation.setLaunchPage(101);
                return;
            }
            OpenMirrorAppBridge.getImpl().openMirror(activity);
        };
        if (isFloatMirror) {
            // The mirror flag and the stored projection are cleared only when the captured content
            // is not visible. The open step is then handed to runOnProjectDisConnect instead of
            // running at once.
            boolean isVisible = MirrorImageChecker.getInstance().isCapturedContentVisible();
            if (!isVisible) {
                MediaProjectService.getInstance().setMirror(false);
                MediaProjectionKeeper.getInstance().setMediaProjection(null);
            }
            OpenAndSafeDriveAppState.getInstance().runOnProjectDisConnect(mToPhoneScreenAppRunnable);
        } else {
            mToPhoneScreenAppRunnable.run();
        }
    }

    @Override
    public void run() {
        L.d("ActivitySwitchRunnable", "---run---");
        long start;
        final int type = this.pendingType;
        CarConnection carConnection = PxcManager.getInstance(AppContext.getApplication()).getCarConnector();
        BaseActivity baseActivity;
        // The activity may be null. The instanceof checks below then skip the activity-specific
        // steps, but openMirror and switchDisplayScreen still receive it.
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        boolean isTrueMirror = MediaProjectService.getInstance().isTrueMirror();
        L.d("ActivitySwitchRunnable", "get currentActiviry:" + activity + " :" + switchIndex + ", type:" + type);
        if (activity instanceof BaseActivity) {
            boolean isShowing = ((BaseActivity) activity).isShowing();
            if (type == 3) {
                L.d("ActivitySwitchRunnable", "isShowing: " + isShowing + " isTrueMirror: " + isTrueMirror);
                // For type 3, an activity that is not showing is brought to the front only while
                // true mirror is on.
                if (!isShowing && isTrueMirror) {
                    ((BaseActivity) activity).bringToFront();
                }
            }
        }
        final Application application = AppContext.getApplication();
        if (type == 21) {
            OpenMirrorAppBridge.getImpl().openFloatMirror(application);
            // After opening the float mirror, the full mirror is opened only if true mirror is not
            // already on.
            if (!MediaProjectService.getInstance().isTrueMirror()) {
                OpenMirrorAppBridge.getImpl().openMirror(activity);
            }
        } else if (type == 7) {
            OpenMirrorAppBridge.getImpl().setFloatMirror(false);
            if (MediaProjectService.getInstance().isTrueMirror()) {
                // Fixed true-mirror mode on the car keeps mirroring. Otherwise the orientation is
                // set, mirroring is turned off, and two state messages are sent to the car, first
                // with true and then with false as the second argument.
                if (carConnection.isTrueMirrorMode()) {
                    L.d("ActivitySwitchRunnable", "isFixTrueMirror");
                } else {
                    OrientationHandle.setOrientation(200, application);
                    MediaProjectService.getInstance().setMirror(false);
                    MediaProjectService.getInstance().sendStateToCar(false, true);
                    MediaProjectService.getInstance().sendStateToCar(false, false);
                }
            }
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).onActionCode(type);
            }
        } else if (type == 101) {
            // Read before it is cleared on the next line, so switchDisplayScreen still gets the
            // earlier float state.
            boolean isFloatMirror = OpenMirrorAppBridge.getImpl().isFloatMirror();
            OpenMirrorAppBridge.getImpl().setFloatMirror(false);
            PageStatusRequest statusRequest = new PageStatusRequest(AppContext.getApplication());
            statusRequest.setPageStatus(101, 1);
            PxcManager.getInstance(application).getCarConnector().sendCommand(statusRequest);
            switchDisplayScreen(activity, isFloatMirror, type);
        } else {
            if (type == 100) {
                // Type 100 clears the float mirror flag, ends the VM app, finishes a HomeLayer if
                // it is on top, and returns before any of the mirror-exit steps below.
                VmFloatBridge.getImpl().setFloatMirror(false);
                VmFloatBridge.getImpl().syncFloatMirrorState(false);
                VM2RomPresenter.INSTANCE.killApp(null);
                BaseLayer topFragment = LayerRouter.getInstance().getTopFragment();
                if (topFragment instanceof HomeLayer) {
                    topFragment.finish();
                }
                return;
            }
            if (type != 100) {
                // Same exit from true mirror as for type 7, but without changing orientation.
                if (MediaProjectService.getInstance().isTrueMirror()) {
                    if (carConnection.isTrueMirrorMode()) {
                        L.d("ActivitySwitchRunnable", "isFixTrueMirror");
                    } else {
                        MediaProjectService.getInstance().setMirror(false);
                        MediaProjectService.getInstance().sendStateToCar(false, true);
                        MediaProjectService.getInstance().sendStateToCar(false, false);
                    }
                }
                if (activity instanceof BaseActivity) {
                    baseActivity = (BaseActivity) activity;
                    start = System.currentTimeMillis();
                    // Types 1 and 2 go to onActionCode, type 3 turns off auto mirror, and any
                    // other type only logs the elapsed time.
                    if (type == 1 || type == 2) {
                        baseActivity.onActionCode(type);
                    } else if (type == 3) {
                        baseActivity.setAutoMirror(false);
                    }
                    L.d("ActivitySwitchRunnable", "cost:" + (System.currentTimeMillis() - start));
                } else {
                    L.d("ActivitySwitchRunnable", "drop!!!!");
                }
            }
        }
    }
}
