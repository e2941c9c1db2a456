/*
 * Builds and runs the phone home screen: it inflates the root layout, fills a HomeLayout with a
 * title card and the configured module cards, and wires up layers, dialogs, toasts and the
 * track-finish icon. The constructor registers the object on the default EventBus, and setupView
 * must run next, because most other methods use the views, contentView and cardController it sets
 * up. Later, connection callbacks, EventBus events and NeutralHomeLayoutPositionHelper callbacks
 * add or remove the navi, projection, wallpaper and app cards. They also update the status view
 * and window colors. release undoes the listener, observer and EventBus registrations.
 */
package net.fennora.motofun.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.Fragment;

import app.applist.AppInfoManager;
import app.ble3.PersonalInfoLayer;
import app.binding.ids.MapManager;
import app.common.LockFloatController;
import app.group.LocationStats;
import app.home.NeutralHomeLayoutPositionHelper;
import app.location.ThemeManager2;
import app.galsatro.BridgeProxy;
import app.model.TaggedValue;
import app.navi.google.GoogleMapInfoManager;
import app.navi.ui.AppModule;

import kotlin.jvm.functions.Function1;

import kotlin.Unit;

import navigation.NavigationPresenter;
import navigation.TrackObserver;

import recorder.CarDvrSupport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bluetooth.bean.IDevice;
import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.bridge.MapBoxNaviBridge;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.base.mirror.DialogContainer;
import net.fennora.carman.common.base.mirror.LayerHost;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorDialog;
import net.fennora.carman.common.base.mirror.MirrorHost;
import net.fennora.carman.common.base.mirror.BaseLayer;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.ToastContainer;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.inter.OnCardResetListener;
import net.fennora.carman.common.UpdateChecker;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.NiLockFloatLayout;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.mirror.GoogleMapLayer;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.Config;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapThemeModeUtils;
import net.fennora.carman.utils.PageSetting;
import net.fennora.carman.utils.ResourcesUtil;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.utils.TranslucentStatusUtil;
import net.fennora.motofun.ConnectJumpManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.R;
import net.fennora.motofun.fragment.MapboxCbtFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.card.HomeCard;
import app.card.HomeCardView;

public class NeutralHomeView implements HomeCardView, MirrorHost, OnCardResetListener {
    private final String TAG = "NeutralView";
    /**
     * Raw weak reference to the owning activity, cast at each use. get() can return null once the
     * activity is collected; only addFixCards and the card callbacks check for that, and the other
     * uses cast it directly.
     */
    private final WeakReference activityRef;
    /**
     * Application context, used for preferences, colors and manager singletons.
     */
    private final Context appContext;
    /**
     * Number of cards placed by setupView (title card plus fixed cards). It is the base insert
     * position for the projection card and is passed to onWebCarDvrEnable.
     */
    private int cardCount = 0;

    private HomeLayout homeLayout;

    private View contentView;
    private View rootView;
    private HomeTitleView titleView;
    private TitleCard titleCard;

    private ConnectStatusView statusView;

    private VersionWaterMarkView waterMarkView;
    private SwitchProjectionCard projectionCard;
    private FrameLayout rootFrame;
    private NiLockFloatLayout floatLayout;
    private DialogContainer dialogContainer;
    private MirrorDialog mirrorDialog;
    private LayerRouter mirrorLayerManager;
    private ImageView trackFinishIcon;

    private NeutralHomeLayoutPositionHelper cardController;

    private void initState() {
        initEmptyState();
    }

    /**
     * Host callbacks for layerStack. When the host resumes, the card layout is hidden. When it is
     * destroyed, the layout is shown again and the non-map window style is restored.
     */
    private final LayerHost layerCallback = new LayerHost() {
        @Override
        public void onHostResume() {
            L.d(TAG, "gone()");
            homeLayout.setVisibility(View.GONE);
        }

        @Override
        public void onHostDestroy() {
            L.d(TAG, "visible()");
            homeLayout.setVisibility(View.VISIBLE);
            updateWindowStyle(false);
        }

        @Override
        public void onFragmentAttached(BaseLayer layer) {

        }

        @Override
        public void onFragmentDetached(BaseLayer layer) {

        }

        @Override
        public ViewGroup getContainer(int id) {
            // Looks the id up under rootView, so it only works after setupView. A missing view
            // throws NullPointerException with the id's resource name, and a non-ViewGroup view
            // throws IllegalArgumentException.
            View view = getRootView().findViewById(id);
            if (view instanceof ViewGroup) {
                return (ViewGroup) view;
            }
            if (view == null) {
                throw new NullPointerException("findViewById return is null id: " + ResourcesUtil.getIdName(id));
            }
            throw new IllegalArgumentException("findViewById return not ViewGroup view: " + view);
        }

        @Override
        public void showFragment(BaseLayer layer) {
            L.d(TAG, "onPause() topLayer: " + layer);
        }

        @Override
        public void hideFragment(BaseLayer layer) {
            L.d(TAG, "onResume() poppedLayer: " + layer);
            // Restores the same main background color that updateWindowStyle(false) sets outside
            // the map.
            rootFrame.setBackgroundColor(getContext().getColor(R.color.theme_C_Main_BG));
        }


        @Override
        public LayerManager getLayerManager() {
            return layerStack;
        }

        @Override
        public Context getContext() {
            return getRootView().getContext();
        }

        @Override
        public void finishAll() {
            // Delegates to the back-press chain and discards whether it consumed anything.
            handleBackPress();
        }

        @Override
        public boolean canHandleBack() {
            return false;
        }

        @Override
        public MirrorHost getHost() {
            return NeutralHomeView.this;
        }

    };

    /**
     * Declared after layerCallback so the callback is already non-null when passed to the
     * constructor. layerCallback.getLayerManager reads this field only when called, so it never
     * sees it unset.
     */
    private final LayerManager layerStack = new LayerManager(layerCallback);

    private void initEmptyState() {
    }

    /**
     * Only simulateState drives the finish icon; trackState is ignored.
     */
    private final TrackObserver switchStateListener = new TrackObserver() {
        @Override
        public void onTrackStateChanged(boolean simulateState, boolean trackState) {
            setFloatVisibility(simulateState);
        }
    };

    /**
     * For the legacy connection type, projection switching depends on true-mirror availability.
     * Every other type allows it.
     */
    private boolean isSwitchProjectionEnabled() {
        if (PxcManager.getInstance(appContext).isLegacyPxcType()) {
            return EcManager.getInstance().isTrueMirrorAvailable();
        }
        return true;
    }

    private void registerListeners() {
        PageSetting.getInstance().addCardResetListener(this);
        registerCardResetListener();
    }

    private void registerCardResetListener() {
        PageSetting.getInstance().addCardResetListener(this);
    }

    /**
     * Inserts a card for each module in PageSetting's home array, starting at oldIndex. Example:
     * with the title card at 0, oldIndex is 1; for [NAVI, RADIO_MUSIC, MUSIC] with non-null cards,
     * NAVI goes to 1, RADIO_MUSIC is skipped, and MUSIC goes to 2. Nothing is added if the
     * activity is gone.
     */
    private void addFixCards(List cards, int oldIndex) {
        int index = 0;
        List<AppModule> homeArray = PageSetting.getHomeArray();
        Activity activity = ((Activity) activityRef.get());
        if (activity != null) {
            for (int i = 0; i < homeArray.size(); i++) {
                AppModule type = homeArray.get(i);
                L.d(TAG, "addFixCards() type: " + type);

                HomeCard homeCard2 = null;
                // The condition is true for every type except RADIO_MUSIC, so only that type gets
                // no card.
                if (type != AppModule.RADIO_MUSIC || type == AppModule.WECHAT) {
                    homeCard2 = NeutralHomeLayoutPositionHelper.createCardForType(activity, type);
                }
                // a skipped type does not advance the insert position
                if (homeCard2 == null) {
                    index--;
                } else {
                    cards.add(oldIndex + index, homeCard2);
                }
                index++;
            }
        }
    }

    /**
     * register is guarded by isRegistered because EventBus rejects registering the same subscriber
     * twice.
     */
    public NeutralHomeView(BaseActivity activity) {
        this.activityRef = new WeakReference(activity);
        this.appContext = activity.getApplicationContext();
        UpdateChecker.getInstance().checkVersions(activity, false);
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
    }

    public View getRootView() {
        return rootView;
    }

    public void setupView(boolean isLand) {
        L.d(TAG, "land:" + isLand);
        Context context = (Context) activityRef.get();
        // Inflated without a parent; the caller attaches the view returned by getRootView.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.activity_home_neutral_new, null);
        this.rootFrame = rootView.findViewById(R.id.fl_root);
        if (Config.isMotoSeriesBeta()) {
            VersionWaterMarkView watermarkView = new VersionWaterMarkView(context, null);
            watermarkView.setWaterMarkText("beta");
            watermarkView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            L.d(TAG, " fl_root.getChildCount() ==  " + rootFrame.getChildCount());
            // Added at the current child count, so the beta watermark becomes the last child and
            // is drawn above the others.
            rootFrame.addView(watermarkView, rootFrame.getChildCount());
        }
        TranslucentStatusUtil.applyStatusBarMargin(rootView.findViewById(net.fennora.carman.common.R.id.mirror_container), 0);
        TranslucentStatusUtil.cancelApplyStatusBarMargin(rootView.findViewById(net.fennora.carman.ec.R.id.layout_cover));
        this.homeLayout = rootView.findViewById(R.id.layout_home);
        titleView = new HomeTitleView(context);
        this.homeLayout.initTitle(titleView);
        homeLayout.initTopBackground(new HomeTopBackgroundView(context));
        List cards = new ArrayList();

        titleCard = new TitleCard(context);
        cards.add(titleCard);
        // Captured after the title card, so it is 1. Fixed cards start there, and the position
        // helper receives the same boundary.
        int oldIndex = cards.size();

        addFixCards(cards, cards.size());
        homeLayout.addCards(cards);
        // Recorded before any projection, wallpaper, navi or DVR card is added, so it counts only
        // the title card and the fixed cards.
        cardCount = cards.size();
        this.contentView = homeLayout;
        cardController = new NeutralHomeLayoutPositionHelper(context, this, cards, oldIndex);
        // The refresh callback may arrive off the main thread, so initThirdAppPage is posted to
        // the main thread, and only when mirroring is supported.
        AppInfoManager.getInstance().refreshThirdApp(() -> {
            if (ConnectHelper.get().isSupportMirror()) {
                ThreadUtils.runOnMainThread(cardController::initThirdAppPage);
            }
        });
        initState();
        registerListeners();
        floatLayout = rootView.findViewById(R.id.ni_float_layout);
        LockFloatController.getInstance().setFloatLayout(floatLayout);
        // The shared router gets this view's stack as its secondary manager; handleBackPress later
        // asks the router whether secondary layers exist.
        mirrorLayerManager = LayerRouter.getInstance();
        mirrorLayerManager.setSecondaryLayerManager(layerStack);
        dialogContainer = rootView.findViewById(R.id.layer_dialog);
        // Keeps mirrorDialog pointing at the dialog currently shown or updated and clears it on
        // dismiss. handleBackPress and onNetworkStateChanged read it.
        dialogContainer.setEventListener(new DialogContainer.EventListener() {
            @Override
            public void onDialogDismiss(int reason) {
                mirrorDialog = null;
            }

            @Override
            public void onDialogShow(MirrorDialog dialog) {
                mirrorDialog = dialog;
            }

            @Override
            public void onDialogUpdate(MirrorDialog dialog) {
                mirrorDialog = dialog;
            }
        });
        MirrorLayerFactory.setPhoneDialogContainer(dialogContainer);
        MirrorLayerFactory.setPhoneToastContainer((ToastContainer) rootView.findViewById(R.id.layer_toast));
        // invoke casts its argument to String, so any other argument type throws
        // ClassCastException before the toast is shown.
        MapManager.INSTANCE.setTrackStopCallback(new Function1<Object, Unit>() {
            public Unit showTrackStopToast(String text) {
                ToastUtil.showToast(context, text);
                return null;
            }

            @Override
            public Unit invoke(Object o) {
                return showTrackStopToast((String) o);
            }
        });
        trackFinishIcon = rootView.findViewById(R.id.iv_track_finish);
        // Sets the icon from the current recording state before the observer is added, so it is
        // correct even if no change is ever reported.
        setFloatVisibility(LocationStats.INSTANCE.isRecording());
        MapManager.INSTANCE.addTrackObserver(switchStateListener);
        trackFinishIcon.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                MapManager.INSTANCE.showFinishTrackDialog();
            }
        });


        this.statusView = this.homeLayout.getStatusView();
        waterMarkView = rootView.findViewById(R.id.v_layout_water_mark);
        setWaterMark(SpUtil.getString(this.appContext, "sp_mark_text", ""));
        // Pushes the current DVR support state through the same handler the EventBus uses. It must
        // come after cardController is created.
        onWebCarDvrChange(CarDvrSupport.getInstance().isSupported() ? CarDvrSupport.DvrSupportState.ENABLE : CarDvrSupport.DvrSupportState.DISABLE);
        // Restores the wallpaper card at index 2 if the preference says it was shown and the
        // layout does not already hold one.
        if (SpUtil.getBoolean(this.appContext, "moto_wallpaper_show", false)) {
            if (homeLayout != null) {
                if (homeLayout.findCard(AppModule.SWITCH_WALLPAPER) == null) {
                    homeLayout.addCard(new SwitchWallpaperCard((Context) activityRef.get()), 2);
                }
            }
        }
        updateWindowStyle(false);
    }

    /**
     * If a NAVI card exists, it is refreshed, any open map page is closed and a TaggedValue is
     * posted, and the method returns there. Otherwise a NaviCard is added at index 1 when
     * isGetMapType allows it, and the wallpaper card is rebuilt.
     */
    public void refreshNaviCard() {
        HomeCard card = ((HomeLayout) contentView).findCard(AppModule.NAVI);
        L.d(TAG, "naviHomeTypeOnRefresh:" + card);
        if (card != null) {
            card.onRefresh();
            // The map-type flag decides which page is closed: a current MapboxCbtFragment in one
            // case, a top GoogleMapLayer in the other. Each also stops its own navigation when
            // that bridge is enabled.
            if (!ConnectHelper.get().isMapboxOversizeMapType()) {
                // Casts the referenced activity without a null check.
                Fragment fragment = ((BaseActivity) activityRef.get()).getCurrentFragment();
                L.d(TAG, "addFragment " + (fragment == null ? "null" : fragment.toString()));
                if (fragment instanceof MapboxCbtFragment) {
                    ((MapboxCbtFragment) fragment).finish();
                    if (MapBoxNaviBridge.getInstance().enableMapBox()) {
                        NavigationPresenter.INSTANCE.stopNavigation(true);
                    }
                }
            } else {

                BaseLayer layer = LayerRouter.getInstance().getTopFragment();
                if (layer instanceof GoogleMapLayer) {
                    L.d(TAG, "naviHomeTypeOnRefresh: pop top layer");
                    layer.finish();
                    if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
                        BridgeProxy.getInstance().onNavigationStateChanged(false, appContext);
                        GoogleMapInfoManager.getInstance().stopGuidance();
                    }
                }
            }
             // The test-mode preference replaces the value from getUserGoogleMapBoxValid with the
             // fixed 10.
             if (SpUtil.getBoolean(appContext, "sp_mapbox_test_mode", false)) {
                EventBus.getDefault().post(new TaggedValue(1702, 10));
            } else {
                EventBus.getDefault().post(new TaggedValue(1702, ConnectHelper.get().getUserGoogleMapBoxValid()));
            }
            return;
        } else {
            if (this.homeLayout != null) {
                if (ConnectHelper.get().isGetMapType()) {
                    this.homeLayout.addCard(new NaviCard((Context) activityRef.get()), 1);
                }
            }
        }
        // Only reached when no NAVI card existed. The wallpaper card is removed and a new one is
        // inserted at index 2, the slot setupView and updateWallpaperCard also use.
        HomeLayout homeLayout = this.homeLayout;
        if (homeLayout != null) {
            HomeCard wallpaperCard = homeLayout.findCard(AppModule.SWITCH_WALLPAPER);
            if (wallpaperCard != null) {
                this.homeLayout.removeCard(wallpaperCard);
                this.homeLayout.addCard(new SwitchWallpaperCard((Context) activityRef.get()), 2);
            }
        }
    }

    /**
     * Returns true when the press is consumed, checking in order. A locked float layout swallows
     * it. A showing dialog consumes it but is dismissed only if cancelable. A BaseFragment that
     * does not handle back itself is removed. Otherwise the result is whether the router still
     * holds secondary layers.
     */
    public boolean handleBackPress() {
        if (this.floatLayout != null && LockFloatController.getInstance().isLocked()) {
            return true;
        }
        if (this.mirrorDialog != null && this.mirrorDialog.isShowing()) {
            if (this.mirrorDialog.cancelable()) {
                this.mirrorDialog.dismiss();
            }
            return true;
        }
        if (this.activityRef.get() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) activityRef.get();
            Fragment fragment = activity.getCurrentFragment();
            if (fragment instanceof BaseFragment) {
                BaseFragment basePlugFragment = (BaseFragment) fragment;
                // When the fragment handles back itself (returns true), execution falls through to
                // the router check below.
                if (!basePlugFragment.onBackPressed()) {
                    activity.removeTopFragment();
                    return true;
                }
            }
        }
        return LayerRouter.getInstance().hasSecondaryLayers();
    }
    /**
     * Requires setupView to have run, since contentView is cast directly. cardController is nulled
     * so the null-guarded calls in refreshAll, onResetCard and addSwitchProjectionCard skip it
     * afterwards.
     */
    public void release() {
        PageSetting.getInstance().removeCardResetListener(this);
        MapManager.INSTANCE.removeTrackObserver(switchStateListener);
        ((HomeLayout) contentView).onDestroy();
        if (cardController != null) {
            cardController.release();
            cardController = null;
        }
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        MirrorLayerFactory.dismissPhoneContainers();
    }

    /**
     * Any key value other than 188 is ignored. The MUSIC card is looked up and clicked without a
     * null check.
     */
    public void onMusicKey(int key) {
        if (key == 188) {
            ((HomeLayout) contentView).findCard(AppModule.MUSIC).topClick();
        }
    }

    public void onEasyConnectStateChanged() {
        if (this.projectionCard != null) {
            this.projectionCard.onEasyConnectStateChange();
        }
    }

    public void refreshAll() {
        if (this.cardController != null) {
            this.cardController.onHomeResume();
        }
        addSwitchProjectionCard();
    }

    public void refreshBtStatus(boolean isBtConnect) {
        // Each status refresh reads the field into a local once, and writes only when the view's
        // current-time getter returns 0.
        ConnectStatusView statusView = this.statusView;
        if (statusView != null && statusView.getCurrentBtTime() == 0) {
            this.statusView.updateBtStatus(isBtConnect);
        }
    }

    public void setWaterMark(String text) {
        waterMarkView.setWaterMarkText(text);
    }

    public void setStatus(int status) {
        HomeLayout homeLayout = this.homeLayout;
        if (homeLayout != null) {
            homeLayout.getStatusView().updateStatus(status);
        }
    }

    /**
     * The BLE network indicator shows connected only when the connect type is BLE net and at least
     * one of the car or legacy connectors reports connected.
     */
    public void refreshBleStatus() {
        ConnectStatusView statusView = this.statusView;
        if (statusView != null) {
            if (statusView.getCurrentBleNetTime() == 0) {
                boolean isLegacyConnectedPxc = PxcManager.getInstance(statusView.getContext()).getLegacyConnector().isConnected();
                boolean isCarConnectedPxc = PxcManager.getInstance(statusView.getContext()).getCarConnector().isConnected();
                boolean isBleNetConnect = false;
                if (isLegacyConnectedPxc || isCarConnectedPxc) {
                    isBleNetConnect = true;
                }
                statusView.updateBleNetStatus(ConnectJumpManager.getInstance(appContext).isBleNetType() && isBleNetConnect);
            }

        }
    }

    public void refreshWifiStatus(boolean isWifiConnected) {
        ConnectStatusView statusView = this.statusView;
        if (statusView != null && statusView.getCurrentWifiTime() == 0) {
            this.statusView.updateWifiStatus(isWifiConnected);
        }
    }

    public void onResume() {
        ((HomeLayout) contentView).onResume();
    }

    public void onStop() {
        ((HomeLayout) contentView).onStop();
    }
    public void onHudConnected(IDevice device) {
        L.d(TAG, "onHudConnected()  device == " + device);
        if (statusView != null) {
            statusView.updateBtStatus(true);
        }
    }

    public void onHudDisconnected(IDevice device, int err) {
        L.d(TAG, "onHudDisconnected()  code == " + err);
        if (statusView != null) {
            statusView.updateBtStatus(false);
        }
    }

    /**
     * First refreshes the title view, then dismisses a showing dialog on connect. It then updates
     * the BLE-net or Wi-Fi indicator depending on connect type. Finally it adds the projection and
     * wallpaper cards on connect, or removes the projection card on disconnect.
     */
    public void onNetworkStateChanged(boolean isConnected) {
        if (titleView != null) {
            titleView.onPxcConnectChanged();
        }

        if (isConnected && this.mirrorDialog != null && this.mirrorDialog.isShowing()) {
            this.mirrorDialog.dismiss();
        }

        if (statusView != null) {
            if (ConnectJumpManager.getInstance(appContext).isBleNetType()) {
                statusView.updateBleNetStatus(isConnected);
            } else {
                statusView.updateWifiStatus(isConnected);
            }
        }

        if (isConnected) {
            addSwitchProjectionCard();
            updateWallpaperCard();
            // Reads the layout as it is at this point; updateWallpaperCard may still have a queued
            // main-thread change pending.
            if (SpUtil.getBoolean(appContext, "moto_wallpaper_show", false)) {
                if (homeLayout != null) {
                    HomeCard homeCard = homeLayout.findCard(AppModule.SWITCH_WALLPAPER);
                    if (homeCard != null) {
                        AnalyticsTracker.onAction(NewMotion.WALL_PAPER_UPLOAD.value, "");
                    }
                }
            }
        } else {
        	// projectionCard is passed to removeCard even when it is null, then cleared so later
        	// projection callbacks are skipped.
        	if (homeLayout != null) {
                homeLayout.removeCard(projectionCard);
            }
            projectionCard = null;
        }
    }

    public void onWifiDirectChange(boolean isWifiDirectChange) {
        L.ps(TAG, "onWifiDirectChange");
    }

    public void onWifiDirectStateChanged(boolean state) {
        if (this.projectionCard != null) {
            projectionCard.onEasyConnectStateChange();
        }
        if (homeLayout != null) {
            homeLayout.onWifiDirectChange(state);
        }
        // The state is mapped to one of two fixed status codes passed to setStatus.
        setStatus(state ? 5 : 7);
    }

    public void onNoop() {

    }

    @Override
    public void onResetCard(int resetType) {
        L.d(TAG, "onResetCard() resetType:" + resetType);
        if (cardController != null) {
            cardController.resetAppCards();
        }
    }

    /**
     * Controller callbacks may come from any thread, so layout changes are posted to the UI
     * thread. The instanceof check also covers contentView still being null before setupView.
     */
    @Override
    public void onAppCardRemove(HomeCard card) {
        Activity activity = (Activity) activityRef.get();
        if (contentView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> {
                HomeLayout layout = (HomeLayout) contentView;
                layout.removeCard(card);
            });
        }
    }

    @Override
    public void onAppCardAdd(HomeCard card) {
        L.d(TAG, "onAppCardAdd() card: " + card);
        Activity activity = (Activity) activityRef.get();
        if (contentView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> {
                HomeLayout layout = (HomeLayout) contentView;
                layout.addCard(card);
            });
        }
    }

    @Override
    public void onAppCardAddAt(HomeCard card, int index) {
        Activity activity = (Activity) activityRef.get();
        if (contentView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> {
                HomeLayout layout = (HomeLayout) contentView;
                layout.addCard(card, index);
            });
        }
    }

    @Override
    public void onScrollToBottom() {
        Activity activity = (Activity) activityRef.get();
        if (contentView instanceof HomeLayout && activity != null) {
            activity.runOnUiThread(() -> {
                HomeLayout layout = (HomeLayout) contentView;
                layout.moveToBottom();
            });
        }
    }

    /**
     * Page 0 resets the app cards and any other page refreshes the home array. cardController is
     * used without a null check, so a callback after release would fail.
     */
    @Override
    public void onPageChanged(int pageIndex) {
        Activity activity = (Activity) activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(() -> {
                if (pageIndex == 0) {
                    if (contentView instanceof HomeLayout) {
                        cardController.resetAppCards();
                    }
                } else {
                    if (contentView instanceof HomeLayout) {
                        cardController.refreshHomeArray();
                    }
                }
            });
        }
    }
    /**
     * Synchronized because track observers may call it from any thread. Showing is suppressed
     * while a MapboxCbtFragment is current, but hiding always applies. The change is posted to the
     * icon's own queue so it runs on the UI thread.
     */
    public synchronized void setFloatVisibility(boolean show) {
        if (show) {
            if (((BaseActivity) activityRef.get()).getCurrentFragment() instanceof MapboxCbtFragment) {
                return;
            }
        }
        trackFinishIcon.post(() -> trackFinishIcon.setVisibility(show ? View.VISIBLE : View.GONE));
    }


    /**
     * Delivered on the main thread. cardCount tells the controller where the fixed cards end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebCarDvrChange(CarDvrSupport.DvrSupportState state) {
        this.cardController.onWebCarDvrEnable(state == CarDvrSupport.DvrSupportState.ENABLE, cardCount);
    }

    /**
     * Adds the projection card only when the layout exists, mirroring is supported, a car or
     * legacy connector is connected, switching is enabled, and no SWITCH_MIRROR card exists. If
     * mirroring is unsupported, an existing card is removed and the controller disabled.
     */
    public synchronized void addSwitchProjectionCard() {
        L.d(TAG, "addSwitchProjectionCard: ");
        BaseConnection carConnector = PxcManager.getInstance(appContext).getCarConnector();
        BaseConnection wifiConnector = PxcManager.getInstance(appContext).getLegacyConnector();
        boolean isConnect = false;
        if (carConnector.isConnected() || wifiConnector.isConnected()) {
            isConnect = true;
        }
        if (this.homeLayout != null && ConnectHelper.get().isSupportMirror() &&
                isConnect && isSwitchProjectionEnabled() && homeLayout.findCard(AppModule.SWITCH_MIRROR) == null) {
            ThreadUtils.runOnMainThread(() -> {
                // Example: with cardCount 4 and a CAR_RECORDER card present, the card goes to 5.
                // With cardCount 2, no recorder and a wallpaper card present, it goes to 3.
                int addIndex = NeutralHomeView.this.cardCount;
                HomeCard homeCard = homeLayout.findCard(AppModule.CAR_RECORDER);
                if (homeCard != null) {
                    addIndex++;
                }
                if (cardController != null) {
                    NeutralHomeView.this.cardController.initThirdAppPage();
                }
                L.d(TAG, "addSwitchProjectionCard: addIndex = " + addIndex);
                // Checked again inside the posted task, because two calls can both pass the outer
                // check before either task runs.
                HomeCard card2 = homeLayout.findCard(AppModule.SWITCH_MIRROR);
                if (card2 == null) {
                    // keep the wallpaper card ahead of the projection card near the top
                    if (addIndex <= 2 && homeLayout.findCard(AppModule.SWITCH_WALLPAPER) != null) {
                        addIndex += 1;
                    }
                    projectionCard = new SwitchProjectionCard((Context) activityRef.get());
                    homeLayout.addCard(projectionCard, addIndex);
                }
            });
        } else {
            if (!ConnectHelper.get().isSupportMirror()) {
                if (homeLayout != null) {
                    HomeCard homeCard = this.homeLayout.findCard(AppModule.SWITCH_MIRROR);
                    if (homeCard != null) {
                        this.homeLayout.removeCard(homeCard);
                        projectionCard = null;
                    }
                    if (cardController != null) {
                        cardController.disable();
                    }
                }
            }
            L.e(TAG, "do not need add ");
        }
    }

    /**
     * Both String subscribers receive every posted String on the main thread; each acts only on
     * its own value.
     */
    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "to_qr_scan")) {
            titleView.toQrScanView(getRootView().getContext());
        }
    }

    @Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMirrorSwitchEnable(String event) {
        // After a mirror-switch event, the navi, projection and wallpaper cards are reconciled,
        // and a PersonalInfoLayer on top of the router is refreshed.
        if (TextUtils.equals(event, "event_mirror_switch")) {
            refreshNaviCard();
            addSwitchProjectionCard();
            updateWallpaperCard();
            BaseLayer topFragment = LayerRouter.getInstance().getTopFragment();
            if (topFragment instanceof PersonalInfoLayer){
                PersonalInfoLayer layer = (PersonalInfoLayer) topFragment;
                layer.refresh();
            }

        }
    }

    /**
     * In map mode, dark colors follow ThemeManager2.isDarkTheme, or MapThemeModeUtils.isNight for
     * the oversize map type. Example: in map and dark gives a line_mapbox_bg background and
     * dark-styled system bars. Outside the map, the background is theme_C_Main_BG, the navigation
     * bar is c_t3 and the bars use the light appearance. Nothing happens before setupView sets
     * rootFrame.
     */
    public void updateWindowStyle(boolean isInMap) {
        L.d(TAG, "isInMap:" + isInMap);
        if (rootFrame != null) {
            WindowInsetsControllerCompat sysCompat = WindowCompat.getInsetsController(((BaseActivity) activityRef.get()).getWindow(),
                    ((BaseActivity) activityRef.get()).getWindow().getDecorView());
            if (!ConnectHelper.get().isMapboxOversizeMapType()) {
                rootFrame.setBackgroundColor(appContext.getColor(isInMap ? ThemeManager2.INSTANCE.isDarkTheme()? R.color.line_mapbox_bg : R.color.c_t3 : R.color.theme_C_Main_BG));
                TranslucentStatusUtil.setTextDark((Context) activityRef.get(), !isInMap || !ThemeManager2.INSTANCE.isDarkTheme());
                ((BaseActivity) activityRef.get()).getWindow().setNavigationBarColor(appContext.getColor(isInMap? ThemeManager2.INSTANCE.isDarkTheme() ? R.color.line_mapbox_bg: R.color.c_t3 : R.color.c_t3));
                sysCompat.setAppearanceLightStatusBars(!isInMap || !ThemeManager2.INSTANCE.isDarkTheme());
                sysCompat.setAppearanceLightNavigationBars(!isInMap ? true : !ThemeManager2.INSTANCE.isDarkTheme());
            } else {
                rootFrame.setBackgroundColor(appContext.getColor(isInMap ?
                        MapThemeModeUtils.get().isNight() ? R.color.line_mapbox_bg : R.color.c_t3
                        : R.color.theme_C_Main_BG));
                TranslucentStatusUtil.setTextDark((Context) activityRef.get(), !isInMap || !MapThemeModeUtils.get().isNight());
                sysCompat.setAppearanceLightStatusBars(!isInMap || !MapThemeModeUtils.get().isNight());
                ((BaseActivity) activityRef.get()).getWindow().setNavigationBarColor(appContext.getColor(isInMap ? MapThemeModeUtils.get().isNight() ? R.color.line_mapbox_bg : R.color.c_t3 : R.color.c_t3));
                sysCompat.setAppearanceLightNavigationBars(!isInMap ? true : !MapThemeModeUtils.get().isNight());
            }

        }
    }

    public void notifyProjectionPermission(boolean isGrant) {
        if (projectionCard != null) {
            projectionCard.onMediaProjectionPermission(isGrant);
        }
    }

    /**
     * Shows the card when the connection is legacy type, a Ni car, or the preference is already
     * true, and the type is not BT. Adding sets the preference true, so the card stays on later
     * checks until a BT type removes it. Each add or remove posts TaggedValue(1904).
     */
    public void updateWallpaperCard() {
        CarConnection carConnector = PxcManager.getInstance(appContext).getCarConnector();
        // Connector state is read here, but the layout is changed only on the main thread, where
        // the card presence is checked again.
        ThreadUtils.runOnMainThread(() -> {
            L.d(TAG, "ConnectJumpManager.getInstance(mApplicationContext).isBtType():" + ConnectJumpManager.getInstance(appContext).isBtType()
                    + "   pxcForCar.isNiProduct():" + carConnector.isNiCar());
            if ((PxcManager.getInstance(appContext).isLegacyPxcType() || carConnector.isNiCar()|| SpUtil.getBoolean(appContext, "moto_wallpaper_show", false)) && !ConnectJumpManager.getInstance(appContext).isBtType()) {
                if (homeLayout != null) {
                    HomeCard wallpaperCard = homeLayout.findCard(AppModule.SWITCH_WALLPAPER);
                    if (wallpaperCard == null) {
                        SpUtil.put(appContext, "moto_wallpaper_show", true);
                        homeLayout.addCard(new SwitchWallpaperCard((Context) activityRef.get()), 2);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TaggedValue(1904));
                    }
                }
            } else {
                if (homeLayout != null) {
                    HomeCard wallpaperCard = homeLayout.findCard(AppModule.SWITCH_WALLPAPER);
                    if (wallpaperCard != null) {
                        homeLayout.removeCard(wallpaperCard);
                        SpUtil.put(appContext, "moto_wallpaper_show", false);
                        org.greenrobot.eventbus.EventBus.getDefault().post(new TaggedValue(1904));
                    }
                }
            }
        });
    }
    public void refreshProjectionCard() {
        addSwitchProjectionCard();
    }
    public ConnectStatusView getStatusView() {
        return statusView;
    }
    public View getContentView() {
        return contentView;
    }
    public void updateRedPoint() {
        // The red point is shown unless that preference has been set to true.
        final boolean isShowRedPoint = !SpUtil.getBoolean((Context) activityRef.get(), "sp_prevent_error_hint_red_point", false);
        titleView.setRedPointStatus(isShowRedPoint);
    }


}
