package net.fennora.carman.ec;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import net.fennora.carman.common.base.BaseProjectableActivity;
import net.fennora.carman.common.base.DisplayMode;
import net.fennora.carman.common.base.MediaProjectService;
import net.fennora.carman.common.base.WifiDirectConnectHelper;
import net.fennora.carman.common.base.WifiDirectService;
import net.fennora.carman.utils.ChannelAndConfig;
import net.fennora.carman.utils.L;

/**
 * The base of the app's main screen (HomeActivity) while the phone is linked to a car: the page
 * that map and navigation code looks for behind a context or on the activity stack. Its pages are
 * the home cards ("cardView") with the pages added over them (the map).
 */
public abstract class EcBaseActivity extends BaseProjectableActivity {
    private static final String TAG = "EcBaseActivity";

    /**
     * Adds the page over the current one; hideCurrent hides the page below it, so that only the new
     * page shows (back shows the page below again).
     */
    public void addFragment(Fragment fragment, boolean addToBackStack, boolean hideCurrent) {
        Fragment current = getCurrentFragment();
        if (hideCurrent && current != null) {
            androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                    .hide(current).add(getContainerId(), fragment, fragment.getClass().getSimpleName());
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }
            transaction.commitAllowingStateLoss();
            return;
        }
        addFragment(fragment, addToBackStack);
    }

    /**
     * Shows a page of the screen: "cardView" is the home cards, so every page added over them goes.
     */
    public void switchPage(String page) {
        L.d(TAG, "switchPage " + page);
        if ("cardView".equals(page)) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    public void switchToItem(String item) {
        switchPage(item);
    }

    /**
     * Google navigation runs: its guidance shows on the home cards (the navigation card).
     */
    public void showGoogleMapNavigation() {
        switchPage("cardView");
    }

    public void onGoogleNavigationActive() {
        showGoogleMapNavigation();
    }

    /**
     * Work that waits for the screen's next resume; the screen runs each once, in order, and clears
     * the list.
     */
    protected final List<Callable> pendingTasks = new ArrayList<>();

    /**
     * A system dialog shown over the screen (back and a relaunch close it).
     */
    protected Dialog systemDialog;

    /**
     * The screen's content: the home cards.
     */
    protected View contentView;

    public boolean isAppForeground() {
        return isForeground();
    }

    /**
     * The app chosen to open with the car's link (AutoListFragment) opens only while this screen is
     * in front.
     */
    public boolean isAutoOpenEnabled() {
        return isForeground();
    }

    /**
     * Starts the timed scans for the car's Wi-Fi Direct peer.
     */
    public void startWifiDirect() {
        WifiDirectConnectHelper.getInstance(this).startWifiDirectExecutor(false);
    }

    public boolean isWifiDirectConnected() {
        return WifiDirectService.wifiDirectConnected;
    }

    /**
     * The pages attached to the screen.
     */
    public List getActiveFragments() {
        return getSupportFragmentManager().getFragments();
    }

    /**
     * The home cards show only while no page is over them.
     */
    public void setHomeVisible(boolean visible) {
        if (contentView != null) {
            contentView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        onHomeVisibilityChanged(visible);
    }

    protected void onHomeVisibilityChanged(boolean visible) {
    }

    /**
     * The phone's screen is no longer mirrored: the car is told the screen's state again.
     */
    public void resetMirrorState() {
        MediaProjectService.getInstance().resetTrueMirror();
        MediaProjectService.getInstance().refreshMirror();
    }

    public void showFragmentWithBundle(Fragment fragment, boolean addToBackStack, Bundle args) {
        fragment.setArguments(args);
        showFragment(fragment, addToBackStack);
    }

    /**
     * Shows the cover layer again with its top page (the navigation's cover, CoverNiView).
     */
    public void showNaviCover(String from) {
        L.d(TAG, "showNaviCover from " + from);
        if (coverLayout != null && coverLayout.getTopView() != null) {
            coverLayout.addCoverView(coverLayout.getTopView());
        }
    }

    /**
     * A page (its tag) puts the phone's screen on the car: once the projection is granted, true
     * mirroring starts and the car is told (EcManager.requestMirrorProjection).
     */
    public void startMirrorFor(String tag) {
        L.d(TAG, "startMirrorFor " + tag);
        EcManager.getInstance().requestMirrorProjection(this);
    }

    /**
     * The car shows this screen's mirror now: the EC session counts as ready (EcManager.isReady).
     */
    public void onEnterMirror() {
        EcManager.getInstance().setMirrorRunning(true);
    }

    /** Hooks of the car link's and the phone's state that the screen overrides. */
    public void onPXCConnectStateChange() {
    }

    public void onConnectStateChanged(boolean wifiConnected, boolean pxcConnected) {
    }

    public void onProjectionTypeChanged(DisplayMode displayMode) {
    }

    public void onModuleReady() {
    }

    public void onNaviVisibilityChanged(boolean visible) {
    }

    public void onCarStatusInfo(boolean blackNight, boolean accSwitch) {
    }

    public void onCallStart() {
    }

    public void onCallWaiting() {
    }

    public void onCallEnd() {
    }

    public void onResponseStatusUpdate(int status, boolean success) {
    }

    public void onScreenResume() {
    }

    /** The power key turned the phone's screen back on (ScreenManager): the screen resumes. */
    @Override
    public void onScreenOn() {
        onScreenResume();
    }

    /** The user unlocked the phone (ScreenManager): the cover over the car's screen may go. */
    @Override
    public void onUserPresent() {
        stopScreenOverlay();
    }

    public void onAppStatus(String appId, int status) {
    }

    public void onEasyConnectModuleStateChange() {
    }

    public void onWifiStateChanged(boolean wifiEnabled) {
    }

    /** The car sent its channel (ChannelUtil.initLinkChannel): kept here, a screen may do more first. */
    public void onChannelChanged(String newChannel) {
        ChannelAndConfig.initChannel(this, newChannel);
    }

    public void onEasyConnectStateChanged() {
    }

    public void onHudNotify() {
    }

    public void onEasyConnect(boolean enable) {
    }

    public void stopScreenOverlay() {
    }

    /**
     * The handler that the screen's timed work runs on.
     */
    public Handler getWorkHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
