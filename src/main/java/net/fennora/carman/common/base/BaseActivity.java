package net.fennora.carman.common.base;

import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import app.callback2.EcpEventListener;
import app.common.ScreenManager;
import model.LabeledCount;
import net.fennora.carman.ec.ProjectionPermissionHelper;
import net.fennora.carman.common.entity.AutoApp;
import net.fennora.carman.common.view.BaseCoverLayout;

/**
 * Base of the phone screen that hosts the app's pages (fragments in getContainerId()) and the
 * cover layout, and that tells the rest of the app whether it is in front. The screen itself
 * (HomeActivity) overrides the hooks it answers.
 */
public abstract class BaseActivity extends MainBaseActivity {

    /**
     * Told which app the user picked as the one opened on connect; null when the pick is cleared.
     */
    public interface AutoAppCallback {
        void onAutoAppSelected(AutoApp app);
    }

    private boolean foreground;
    private boolean mainPageReady;
    private boolean autoMirror;
    private String lastOpenedPackage;
    protected AutoAppCallback autoAppCallback;
    protected BaseCoverLayout coverLayout;
    private final List<Runnable> mirroredActions = new ArrayList<>();
    private EcpEventListener ecpEventListener;

    /**
     * The view that holds the pages added with addFragment and showFragment.
     */
    public abstract int getContainerId();

    /**
     * What handles the car's key events on this screen; none unless the screen makes one.
     */
    public EcpEventListener createEcpEventListener() {
        return null;
    }

    /**
     * The listener that createEcpEventListener made, made once.
     */
    public EcpEventListener getEcpEventListener() {
        if (ecpEventListener == null) {
            ecpEventListener = createEcpEventListener();
        }
        return ecpEventListener;
    }

    /**
     * The power key's screen events (ScreenManager: the screen's broadcasts and the wake lock that
     * the screen's tick reads) come to this screen; the app's exit (HomeActivity) releases them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenManager.init(getApplicationContext());
        ScreenManager.startMonitoring();
        ScreenManager.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (ScreenManager.getCurrentActivity() == this) {
            ScreenManager.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        foreground = true;
    }

    @Override
    protected void onStop() {
        foreground = false;
        super.onStop();
        // Our screen has left the front, so an app opened for the car is now what is shown.
        runMirroredActions();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mainPageReady = true;
    }

    public boolean isForeground() {
        return foreground;
    }

    public boolean isInBackground() {
        return !foreground;
    }

    public boolean isMainPageReady() {
        return mainPageReady;
    }

    public void addFragment(Fragment fragment, boolean addToBackStack) {
        addFragment(fragment, addToBackStack, null);
    }

    /**
     * Adds the page over the current one; with addToBackStack back returns to the page below.
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, Bundle args) {
        if (args != null) {
            fragment.setArguments(args);
        }
        String tag = fragment.getClass().getSimpleName();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .add(getContainerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * Replaces the current page with this one.
     */
    public void showFragment(Fragment fragment, boolean addToBackStack) {
        String tag = fragment.getClass().getSimpleName();
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(getContainerId(), fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The page shown in the container, or null.
     */
    public Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentById(getContainerId());
    }

    /**
     * Closes the page added last (the one over the home cards).
     */
    public void removeTopFragment() {
        getSupportFragmentManager().popBackStack();
    }

    /**
     * The page added last that is still attached, or null.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment != null && fragment.isAdded()) {
                return fragment;
            }
        }
        return null;
    }

    public void returnHome() {
        backToHome();
    }

    public void backToHome() {
        popToHome();
    }

    /**
     * Closes every page on the back stack.
     */
    public void popToHome() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack(manager.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void moveTaskToFront() {
        Intent intent = new Intent(this, getClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void moveToFront() {
        bringToFront();
    }

    public void bringToFront() {
        moveTaskToFront();
    }

    /**
     * The hidden debug menu.
     */
    public void showHiddenMenu() {
        showTestPage();
    }

    public void showTestPage() {
    }

    /** A page code of the car (ActivitySwitchRunnable): 7 the home cards, 1 and 2 a page; the screen overrides it. */
    public void onActionCode(int what) {
    }

    /** The twin space, opened on the car (login and membership are checked there). */
    public void openTwinSpace() {
        app.layer.VM2LauncherLayer.open(null);
    }

    public void startVoice(boolean openWizard) {
        startVoiceAssistant(openWizard);
    }

    public void startVoiceAssistant(boolean openWizard) {
    }

    /**
     * The saved connect data were cleared (settings' clear, a QR code's clearAll): a Wi-Fi Direct
     * auto-connect that was under way is forgotten.
     */
    public void resetConnectState() {
        WifiDirectHandler.getInstance(this).resetAutoConnectState();
    }

    /**
     * The voice button is offered once the stored channel is a number (startVoiceAssistant's own
     * check).
     */
    public boolean isSpeechEnabled() {
        return net.fennora.carman.utils.ChannelAndConfig.tryParseInt(net.fennora.carman.utils.SpUtil.getChannel(this));
    }

    /**
     * Leaves the app: with kill the task is removed too.
     */
    public void exitApp(boolean kill) {
        if (kill) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    public void hideSoftInput() {
        View focus = getCurrentFocus();
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public BaseCoverLayout getCoverLayout() {
        return coverLayout;
    }

    /**
     * True while a cover page is shown over the screen.
     */
    public boolean isShowing() {
        return coverLayout != null && coverLayout.isShowing();
    }

    public void setAutoAppCallback(AutoAppCallback callback) {
        autoAppCallback = callback;
    }

    /**
     * The auto-app picker's choice (null: none) goes to the callback that the asking page set.
     */
    public void notifyAutoAppSelected(AutoApp app) {
        if (autoAppCallback != null) {
            autoAppCallback.onAutoAppSelected(app);
        }
    }

    /**
     * Lets the user pick the app that opens on connect; the bundle holds the current pick.
     */
    public void startAutoAppPicker(Bundle bundle) {
        showAutoList(bundle);
    }

    public void showAutoList(Bundle bundle) {
    }

    /**
     * A setting saved through SettingsStore has changed; keeping the screen on applies to this
     * window at once.
     */
    public void onSettingChanged(String key, int value) {
        if ("screen_always_light".equals(key)) {
            if (value == 1) {
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    public void onEvent(LabeledCount labeledCount) {
        reportStats(labeledCount);
    }

    public void reportStats(LabeledCount labeledCount) {
    }

    /**
     * The phone's power key turned the screen on, off, or the user unlocked it; pages that follow
     * the screen override these.
     */
    public void onScreenOn() {
    }

    public void onScreenOff() {
    }

    public void onUserPresent() {
    }

    /** Shows or hides the activity's action bar (a full-screen web page hides it). */
    public void setTitleBarVisible(boolean visible) {
        if (getSupportActionBar() != null) {
            if (visible) {
                getSupportActionBar().show();
            } else {
                getSupportActionBar().hide();
            }
        }
    }

    /** The HUD connected or disconnected over BLE (HudMirrorController); the home page overrides these. */
    public void onHudConnected(net.fennora.carman.bluetooth.bean.IDevice device) {
    }

    public void onHudDisconnected(net.fennora.carman.bluetooth.bean.IDevice device, int reason) {
    }

    /** The user confirmed clearing the pairing with the car (connect settings). */
    public void onClearPairConfirmed() {
    }

    /** The overlay permission's settings page was opened to open an app on the car (OpenAndSafeDriveAppState). */
    public void onOverlayPermissionRequested() {
    }

    /** The pairing with the car has been cleared. */
    public void onPairingCleared() {
    }

    public void recordOpenedPackage(String packageName) {
        lastOpenedPackage = packageName;
    }

    public void setAutoMirror(boolean autoMirror) {
        this.autoMirror = autoMirror;
    }

    /**
     * Runs the action once this screen has left the front for the opened app, at once if it
     * already has.
     */
    public void runWhenMirrored(Runnable action) {
        if (isInBackground()) {
            runOnUiThread(action);
        } else {
            synchronized (mirroredActions) {
                mirroredActions.add(action);
            }
        }
    }

    /**
     * The opened app did not come up: its action runs now.
     */
    public void runOnMirrorFailure(Runnable action) {
        synchronized (mirroredActions) {
            mirroredActions.remove(action);
        }
        runOnUiThread(action);
    }

    /**
     * The projection has been granted: the action runs on the UI thread.
     */
    public void runAfterProjection(Runnable action) {
        runOnUiThread(action);
    }

    /** The phone's screen is shown on the car now. */
    public boolean isMirroring() {
        return MediaProjectService.getInstance().isTrueMirror();
    }

    /** The connected car can show the phone's screen. */
    public boolean isMirrorSupported() {
        return net.fennora.carman.sdk_communication.PxcManager.getInstance(this).getCarConnector().isScreenMirrorAvailable();
    }

    /** The screen prompt for the projection shows over this page: it comes to the front first. */
    public void prepareProjection() {
        if (isInBackground()) {
            moveTaskToFront();
        }
    }

    /** Asks for the screen projection; the callback gets it with the result code. */
    public void requestMediaProjection(MediaProjectionCallback callback) {
        MediaProjection projection = MediaProjectionKeeper.getInstance().getMediaProjection();
        if (projection != null) {
            callback.onResult(projection, RESULT_OK);
            return;
        }
        new ProjectionPermissionHelper(this).requestMediaProjectionPermission(new ProjectionPermissionHelper.MediaProjectionCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                MediaProjection granted = resultCode == RESULT_OK && data != null
                        ? ((MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE)).getMediaProjection(resultCode, data) : null;
                if (granted != null) {
                    MediaProjectionKeeper.getInstance().setMediaProjection(granted);
                }
                callback.onResult(granted, resultCode);
            }

            @Override
            public void onError(String msg) {
                callback.onReset();
                callback.onResult(null, 0);
            }
        });
    }

    private void runMirroredActions() {
        List<Runnable> actions;
        synchronized (mirroredActions) {
            actions = new ArrayList<>(mirroredActions);
            mirroredActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    /**
     * Shows the one loading dialog (LoadingDialogHelper's) over this screen.
     */
    public void showLoading() {
        net.fennora.carman.common.base.mirror.LoadingDialogHelper.showLoading(this);
    }

    public void dismissLoading() {
        net.fennora.carman.common.base.mirror.LoadingDialogHelper.dismissLoading();
    }
}
