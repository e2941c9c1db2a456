/*
 * Implements GoogleBridge on top of the app's mirror layers, car connectors, cover input and
 * EventBus. setCallback runs a function-activation step whose outcome reaches the stored
 * DoneCallback on the main thread, either at once or later through apiCallback. Mode flags set by
 * setNaviModes live in volatile fields behind the mode getters. The listener from setListener
 * hears true when soft input is registered and false when the safe-drive overlay stops. Navigation
 * start and stop update GoogleMapInfoManager, the map presentations and the layer stack, and the
 * constructor ties phone-call events to the navigation speaker.
 */
package app.galsatro;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import app.common.PhoneStateMonitor;
import app.event.EventType;
import app.event.MessageEvent;
import app.links.LinkManager;
import app.model.TaggedValue;
import app.navi.coverage.NaviCoverageFileCache;
import app.navi.google.GoogleMapInfoManager;
import app.navi.ui.KeyClickHandler;
import app.navi.ui.NaviListener;
import navigation.NavigationPresenter;
import functions.FunctionCode;

import java.util.ArrayList;

import net.fennora.carman.ActivityStackManager;
import net.fennora.motofun.HomeActivity;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.Analytics;
import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.bridge.MapBoxNaviBridge;
import net.fennora.carman.common.HttpResponseCallback;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseProjectableActivity;
import net.fennora.carman.common.base.mirror.LayerManager;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.base.mirror.MirrorLayerFactory;
import net.fennora.carman.common.base.mirror.MirrorStandardDialog;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.httpapi.HttpPsnActivateFunctionApi;
import net.fennora.carman.common.httpapi.response.AcquireRightResponse;
import net.fennora.carman.common.httpapi.response.GetDeviceFunctionResponse;
import net.fennora.carman.common.httpapi.response.OrderListResponse;
import net.fennora.carman.common.inter.CoverInputView;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.BaseCoverLayout;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.mirror.GoogleMapLayer;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.BacKMirrorTools;
import net.fennora.carman.utils.BleMapPresentation;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.GoogleMapNaviPresentation;
import net.fennora.carman.utils.JpegMapPresentation;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.OrientationManager;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SpUtil;
import net.fennora.carman.view.GoogleThirdView;

import org.greenrobot.eventbus.EventBus;

public class GoogleBridgeImpl implements GoogleBridge {
    private static final String TAG = "GoogleBridgeImpl";
    /**
     * Written by setNaviModes and read by isTwoWheelMode, isBicycleMode and isCarMode; volatile,
     * so a write on one thread is seen by readers on another. carMode starts true, so car mode is
     * reported before setNaviModes is ever called.
     */
    private volatile boolean twoWheel;
    private volatile boolean bicycle;
    private volatile boolean carMode = true;
    /**
     * At most one dialog of each kind is open: the show methods do nothing while the field is set,
     * and the dismiss listener clears it. The car overlay dialog and the phone activity dialog are
     * tracked apart, so one of each can be open at the same time.
     */
    private MirrorStandardDialog overlayDialog;
    private MirrorStandardDialog activityDialog;

    /**
     * Delivers the place result through ThreadUtils.runOnMainThread, passing the two counts as
     * given.
     */
    private static void postResult(final String query, int twoWheel, int bicycle, final PlaceCallback cb) {
        ThreadUtils.runOnMainThread(() -> cb.onPlaceResult(query, twoWheel, bicycle));
    }

    /**
     * Stores the callback; only for a non-null cb with Google Maps enabled does it run activation.
     * Without the SDK, done fires at once. With the SDK, the "token_psn" preference must exist: if
     * it is missing, the SDK callback gets error 101811 and done is not run. If it exists, the
     * GOOGLEMAPS_MAP preference (default true) picks remote activation through
     * HttpPsnActivateFunctionApi, whose answer reaches apiCallback, or local activation through
     * EcManager, followed by done at once. With Google Maps disabled nothing more happens.
     */
    @Override
    public void setCallback(DoneCallback cb) {
        this.callback = cb;
        if (cb != null) {
            if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
                if (LinkManager.getInstance().isSdkAvailable()) {
                    boolean containsKey = SpUtil.contains(AppContext.getApplication(), "token_psn");
                    if (containsKey) {
                        boolean booleanValue = SpUtil.getBoolean(AppContext.getApplication(), FunctionCode.GOOGLEMAPS_MAP.value, true);
                        if (booleanValue) {
                            HttpPsnActivateFunctionApi httpPsnActivateFunctionApi = new HttpPsnActivateFunctionApi(apiCallback);
                            httpPsnActivateFunctionApi.activateFunction(new String[]{FunctionCode.GOOGLEMAPS_MAP.value});
                        } else {
                            EcManager.getInstance().activateFunctions(new String[]{FunctionCode.GOOGLEMAPS_MAP.value});
                            invokeCallback();
                        }
                    } else {
                        if (EcManager.getInstance().getSdkCallback() != null)
                            EcManager.getInstance().getSdkCallback().createCallback().onError(101811, "Please bind the vehicle");
                        return;
                    }
                } else {
                    invokeCallback();
                }
            }
        }
    }

    /**
     * Reads the field when the posted task runs, not when it is posted, so a later setCallback
     * replaces or clears the target: after setCallback(null) the task finds null and does nothing.
     */
    private void invokeCallback() {
        ThreadUtils.runOnMainThread(() -> {
            if (this.callback != null) {
                this.callback.onDone();
            }
        });
    }

    @Override
    public boolean isCarMode() {
        return carMode;
    }

    @Override
    public void resetNavigation(int processNo, String reason) {
        EcManager.getInstance().getStatusHolder();
    }


    /**
     * Car-surface confirm dialog from MirrorLayerFactory.createCarDialog. Cancel maps to
     * callback.onStop, enter to onUpdate and dismissal to onStart; a null callback skips all
     * three. A call made while a dialog is open is dropped, texts and callback included; if the
     * factory returns null nothing is shown and the next call tries again.
     */
    public void showOverlayDialog(String title, String content, String enterText, String cancelText, ActionCallback callback) {
        if (overlayDialog == null) {
            overlayDialog = MirrorLayerFactory.createCarDialog(MirrorStandardDialog.class);
            if (overlayDialog != null) {
                overlayDialog.setTitle(title);
                overlayDialog.setContent(content);
                overlayDialog.setEnterText(enterText);
                overlayDialog.setCancelText(cancelText);
                overlayDialog.setActionListener(new KeyClickHandler() {
                    @Override
                    public void onCancelClick() {
                        if (null != callback) {
                            callback.onStop();
                        }
                    }

                    @Override
                    public void onEnterClick() {
                        if (null != callback) {
                            callback.onUpdate();
                        }
                    }
                });
                // Clearing the field is what lets the next show call build a new dialog; onStart
                // runs only after the field is cleared.
                overlayDialog.setOnDismissListener(dialog -> {
                    overlayDialog = null;
                    if (null != callback) {
                        callback.onStart();
                    }
                });
                overlayDialog.show();
            }
        }
    }

    /**
     * Same flow as showOverlayDialog, but on the phone surface through createPhoneDialog, with its
     * own activityDialog field.
     */
    public void showActivityDialog(String title, String content, String enterText, String cancelText, ActionCallback callback) {
        if (activityDialog == null) {
            activityDialog = MirrorLayerFactory.createPhoneDialog(MirrorStandardDialog.class);
            if (activityDialog != null) {
                activityDialog.setTitle(title);
                activityDialog.setContent(content);
                activityDialog.setEnterText(enterText);
                activityDialog.setCancelText(cancelText);
                activityDialog.setActionListener(new KeyClickHandler() {
                    @Override
                    public void onCancelClick() {
                        if (null != callback) {
                            callback.onStop();
                        }
                    }

                    @Override
                    public void onEnterClick() {
                        if (null != callback) {
                            callback.onUpdate();
                        }
                    }
                });
                activityDialog.setOnDismissListener(dialog -> {
                    activityDialog = null;
                    if (null != callback) {
                        callback.onStart();
                    }
                });
                activityDialog.show();
            }
        }
    }


    /**
     * Set by setCallback and read by invokeCallback on the main thread.
     */
    private DoneCallback callback;
    /**
     * Hears true from registerSoftInput and false from stopSafeDriveOverlay; while null, both
     * notices are skipped.
     */
    private BridgeProxy.BoolCallback listener;

    /**
     * Tells the listener first, then registers editText with the cover soft input and routes its
     * events to the GoogleMapLayer on top of the layer stack; with another layer on top, those
     * events are only logged or dropped.
     */
    @Override
    public void registerSoftInput(EditText editText) {
        if (listener != null)
            listener.onResult(true);
        BacKMirrorTools.Companion.registSoftInput(editText, new BacKMirrorTools.EditFinishCallBack() {
            @Override
            public void onEditDown() {
                L.d(TAG, "onEditDown:");
                // Finishing the edit starts a search only when the top layer is a GoogleMapLayer;
                // the instanceof test is also false for a null top layer.
                if (net.fennora.carman.common.base.mirror.LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer) {
                    GoogleMapLayer googleMapLayer = (GoogleMapLayer) LayerRouter.getInstance().getTopFragment();
                    if (googleMapLayer != null) {
                        googleMapLayer.triggerSearch();
                    }
                }
            }

            @Override
            public void onHideSoftInput() {
                L.d(TAG, "onHideSoftInput:");
            }

            @Override
            public void setShadeState(boolean b) {
                L.d(TAG, "setShadeState:" + b);
            }

            @Override
            public boolean getShadeState() {
                L.d(TAG, "setShadeState:");
                return false;
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(String s) {
                L.d(TAG, "onTextChanged:" + s);
            }

            @Override
            public Void onLoadMore() {
                return null;
            }

            @Override
            public Void onItemClick(int position) {
                L.d(TAG, "onItemClick:" + position);
                // A result tap selects that position in the top GoogleMapLayer; with any other top
                // layer the tap is ignored, and null is still returned as the Void result.
                if (net.fennora.carman.common.base.mirror.LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer) {
                    GoogleMapLayer googleMapLayer = (GoogleMapLayer) LayerRouter.getInstance().getTopFragment();
                    if (googleMapLayer != null) {
                        googleMapLayer.selectItem(position);
                    }
                }
                return null;
            }

            @Override
            public void onSelectionChange(int start, int end) {

            }
        });
    }

    /**
     * True only while the mirror is started and the car connector does not report isSpFlavorOne;
     * either condition failing gives false.
     */
    @Override
    public boolean isPhoneNaviActive() {
        return EcManager.getInstance().isMirrorStarted()
                && !PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isSpFlavorOne();
    }

    /**
     * Refreshes the Google third view layout if one exists, then tells the primary layer manager
     * its host is detached; each step is skipped when its object is null.
     */
    @Override
    public void onPhoneBackPress() {
        L.d(TAG, "onPhoneBackPress:");
        GoogleThirdView gmsg = EcManager.getInstance().getGoogleView();
        if (gmsg != null) {
            gmsg.onLayoutChanged();
        }
        LayerManager layerManager = net.fennora.carman.common.base.mirror.LayerRouter.getInstance().getPrimaryLayerManager();
        if (layerManager != null) {
            layerManager.onHostDetached();
        }
    }

    /**
     * Falls back from the current activity to the last remaining activity, and to the application
     * only when neither exists.
     */
    @Override
    public Context getContext() {
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity == null) {
            activity = ActivityStackManager.getInstance().getLastRemainActivity();
        }
        if (activity == null) {
            return AppContext.getApplication();
        }
        return activity;
    }

    @Override
    public void setListener(BridgeProxy.BoolCallback listener) {
        this.listener = listener;
    }

    /**
     * For MODE_PRIMARY it posts the same 1907 TaggedValue as onBackPress when the Google third
     * view is shown; any other mode refreshes the third view layout instead. Unlike onBackPress,
     * it never pops a layer.
     */
    @Override
    public void onBackPressedWithStatus(int mode) {
        L.d(TAG, "onBackPressed: status = " + mode);
        if (mode == BridgeProxy.MODE_PRIMARY) {
            if (GoogleMapSdkBridge.isShowGoogleThirdView) {
                EventBus.getDefault().post(new TaggedValue(1907));
            }
        } else {
            GoogleThirdView gmsg = EcManager.getInstance().getGoogleView();
            if (gmsg != null) {
                gmsg.onLayoutChanged();
            }
        }
    }

    /**
     * A null list sends the no-result state to the cover; an empty but non-null list still goes
     * through sendListToCover.
     */
    @Override
    public void sendSearchResults(ArrayList list) {
        if (list != null) {
            BacKMirrorTools.Companion.sendListToCover(list);
        } else {
            BacKMirrorTools.Companion.sendNoResultToCover();
        }
    }

    @Override
    public boolean hasLocationPermission() {
        return PermissionCheck.checkPermissionGrant(PermissionCheck.getRequestPermissions(6));
    }

    boolean navigating = false;

    /**
     * Clears two inputs independently: the top CoverInputView in the last remaining BaseActivity's
     * cover layout, and the Google third view's input layout. Each is skipped when absent, so with
     * neither present the call does nothing.
     */
    @Override
    public void clearCoverInput() {
        Activity activity = ActivityStackManager.getInstance().getLastRemainActivity();
        if (activity instanceof BaseActivity) {
            BaseCoverLayout coverLayout = ((BaseActivity) activity).getCoverLayout();
            if (coverLayout != null && coverLayout.getTopView() instanceof CoverInputView) {
                CoverInputView inputView = (CoverInputView) coverLayout.getTopView();
                inputView.clearInputContent();
            }
        }
        GoogleThirdView gmsg = EcManager.getInstance().getGoogleView();
        if (gmsg != null && gmsg.getCoverInputThirdLayout() != null) {
            gmsg.getCoverInputThirdLayout().clearInputContent();
        }
    }

    @Override
    public boolean isLandscape(Context context) {
        return OrientationManager.get().isLand(context);
    }

    /**
     * Posts the 1907 event only while the Google third view is shown, but pops the top layer on
     * every call.
     */
    @Override
    public void onBackPress() {
        L.d(TAG, "onBackPress:");
        if (GoogleMapSdkBridge.isShowGoogleThirdView) {
            EventBus.getDefault().post(new TaggedValue(1907));
        }
        LayerRouter.getInstance().popLayer();
    }

    /**
     * Answers through postResult or runOnMainThread with a (placeId, twoWheel, bicycle) triple. A
     * null or empty placeId gives ("", 0, 0), so a null id comes back as an empty string. A cache
     * miss gives (placeId, 0, 0), and a hit passes the cached twoWheeledDirections and
     * bikingDirections.
     */
    @Override
    public void queryPlace(final String placeId, final PlaceCallback cb) {
        if (TextUtils.isEmpty(placeId)) {
            ThreadUtils.runOnMainThread(() -> cb.onPlaceResult("", 0, 0));
            return;
        }
        NaviCoverageFileCache.CoverageDirections directions =
                NaviCoverageFileCache.getCoverageDirections(AppContext.getApplication(), placeId);
        if (directions == null) {
            postResult(placeId, 0, 0, cb);
        } else {
            postResult(placeId, directions.twoWheeledDirections,
                    directions.bikingDirections, cb);
        }
    }

    /**
     * The context picks the surface: an Activity gets the phone dialog, and anything else, such as
     * the application context, gets the car overlay dialog.
     */
    @Override
    public void showConfirmDialog(Context context, String title, String content,
                                  String enterText, String cancelText, ActionCallback callback) {
        if (context instanceof Activity) {
            showActivityDialog(title, content, enterText, cancelText, callback);
        } else {
            showOverlayDialog(title, content, enterText, cancelText, callback);
        }

    }

    /**
     * Width here and height in getScreenHeight are the mirror size from OrientationManager, not
     * the phone display size.
     */
    @Override
    public int getScreenWidth() {
        return OrientationManager.get().getMirrorWidth();
    }

    /**
     * Pairs with registerSoftInput: once the overlay stops, the listener, if set, hears false.
     */
    @Override
    public void stopSafeDriveOverlay() {
        BacKMirrorTools.Companion.stopSafeDriveOverlay();
        if (listener != null)
            listener.onResult(false);
    }

    /**
     * Reports whether PhoneStateMonitor sees an active call; no car connection is checked.
     */
    @Override
    public boolean isConnected() {
        return PhoneStateMonitor.getInstance(AppContext.getApplication()).isCallActive();
    }

    @Override
    public boolean isTwoWheelMode() {
        return twoWheel;
    }

    @Override
    public void setNaviModes(boolean twoWheel, boolean bicycle, boolean car) {
        this.twoWheel = twoWheel;
        this.bicycle = bicycle;
        this.carMode = car;
        L.d(TAG, "setSupportNaviMode twowheel=" + twoWheel + ", bicycle=" + bicycle + ", car=" + car);
    }

    /**
     * With no map session the answer is true; otherwise it is the session's online plan validity.
     */
    @Override
    public boolean isNavigationReady() {
        if (EcManager.getInstance().getMapSession() != null) {
            return EcManager.getInstance().getMapSession().isOnlinePlanValid();
        } else {
            return true;
        }
    }

    @Override
    public void showToast(String msg) {
        EcManager.getInstance().getStatusInfo();
        ToastUtil.showToast(msg);
    }

    /**
     * Returns to GoogleMapLayer unless it is already on top or ConnectHelper reports the Mapbox
     * oversize map type; the top check keeps repeated calls from stacking duplicate layers.
     */
    @Override
    public void stopNavigation() {
        navigating = false;
        if (!(net.fennora.carman.common.base.mirror.LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer)
                && !ConnectHelper.get().isMapboxOversizeMapType()) {
            LayerRouter.getInstance().pushFragment(new GoogleMapLayer());
        }
    }

    @Override
    public boolean supportCarInput() {
        return PxcManager.getInstance(AppContext.getApplication()).getCarConnector().isCarInputSupported();
    }

    /**
     * Runs for both start and stop. On start with Mapbox enabled, Mapbox navigation is stopped
     * first. The new state is then recorded in GoogleMapInfoManager before the start or stop
     * branch runs. Both paths end by refreshing the BLE and JPEG map presentations when Google
     * Maps is enabled.
     */
    @Override
    public void onNavigationStateChanged(boolean isStart, Context context) {
        L.d(TAG, "isStartNavigation isStart = " + isStart);
        CarConnection carConnection = PxcManager.getInstance(context).getCarConnector();

        boolean isVersionOne = isStart && carConnection.isConnected() && carConnection.isSpFlavorOne();
        if (isVersionOne) {
            EcManager.getInstance().getStatusInfo();
        }


        if (MapBoxNaviBridge.getInstance().enableMapBox() && isStart) {
            NavigationPresenter.INSTANCE.stopNavigation(true);
        }
        GoogleMapInfoManager.getInstance().setNavigationActive(isStart);
        BaseConnection baseConnection = PxcManager.getInstance(context).getLegacyConnector();
        if (isStart) {
            Analytics.onAction(NewMotion.GOOGLE_NAVIGATION_START.value, "");
            GoogleMapNaviPresentation.getInstance().initNavInfoInterface(isStart);
            EventBus.getDefault().post(new TaggedValue(1902));
            // The switch to "cardView" happens only when an isSpFlavorOne car or the legacy
            // connector is connected and context is an EcBaseActivity; any other context skips it.
            boolean needSend = (carConnection.isConnected() && carConnection.isSpFlavorOne()) || baseConnection.isConnected();
            if (needSend && context instanceof EcBaseActivity) {
                EcBaseActivity ecBaseActivity = (EcBaseActivity) context;
                ecBaseActivity.switchToItem("cardView");
            }
        } else {
            // The static navigation info is cleared before initNavInfoInterface(false) runs, so
            // that call sees no info from the navigation that just ended.
            GoogleMapNaviPresentation.googleMapNaviInfo = null;
            GoogleMapNaviPresentation.getInstance().initNavInfoInterface(isStart);
            BaseProjectableActivity activity = ActivityUtils.getEcActivity(context);
            if (activity != null) {
                BaseCoverLayout coverLayout = activity.getCoverLayout();
                // GoogleMapLayer comes back only while the cover layout is showing and the car
                // reports isSpFlavorOne or EcManager is ready; the instanceof test also rejects a
                // null cover layout. The same top-layer and oversize checks as stopNavigation keep
                // the layer from being pushed twice.
                if (coverLayout instanceof BaseCoverLayout && (coverLayout).isShowing() &&
                        (carConnection.isSpFlavorOne() || EcManager.getInstance().isReady())) {
                    L.d(TAG, "GoogleMapLayer");
                    if (!(net.fennora.carman.common.base.mirror.LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer)
                            && !ConnectHelper.get().isMapboxOversizeMapType()) {
                        LayerRouter.getInstance().pushFragment(new GoogleMapLayer());
                    }
                }
            }
        }
        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            BleMapPresentation.getInstance().updateMapView();
            JpegMapPresentation.getInstance().updateMapView();
        }
        EcManager.getInstance().getStatusInfo();
    }

    @Override
    public int getScreenHeight() {
        return OrientationManager.get().getMirrorHeight();
    }

    @Override
    public float getMirrorScale() {
        return 0;
    }

    @Override
    public void unregisterSoftInput() {
        BacKMirrorTools.Companion.unRegitSoftInput();
    }

    /**
     * Broadcasts the stop in a fixed order. First a 1702 TaggedValue, then the STOP_NAVIGATION
     * MessageEvent. Next, a window-style reset on HomeActivity for isSpFlavorOne cars. Last, with
     * Google Maps enabled, it refreshes the maps and sends the status and end messages to the car.
     */
    @Override
    public void notifyStopNavigation(Context context) {
        // The "sp_mapbox_test_mode" preference, false by default, replaces the ConnectHelper value
        // with the fixed 10.
        boolean isTest = SpUtil.getBoolean(context, "sp_mapbox_test_mode", false);
        if (isTest) {
            EventBus.getDefault().post(new TaggedValue(1702, Integer.valueOf(10)));
        } else {
            EventBus.getDefault().post(new TaggedValue(1702, Integer.valueOf(ConnectHelper.get().getUserGoogleMapBoxValid())));
        }

        EventBus.getDefault().post(new MessageEvent(EventType.STOP_NAVIGATION));

        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        L.d(TAG, "notifyStopNavigation topActivity = " + activity);

        // Only a HomeActivity on top is reset; the instanceof test also covers a null current
        // activity.
        if (activity instanceof HomeActivity &&
                PxcManager.getInstance(context).getCarConnector().isSpFlavorOne()) {
            HomeActivity homeActivity = (HomeActivity) activity;
            homeActivity.resetWindowStyle();
        }


        if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
            BleMapPresentation.getInstance().updateMapView();
            JpegMapPresentation.getInstance().updateMapView();
            GoogleMapNaviPresentation.getInstance().sendNavigationStatus2Car(false);
            GoogleMapNaviPresentation.getInstance().sendNaviEnd();
        }
    }

    @Override
    public boolean isMirrorActive() {
        return EcManager.getInstance().isOpenGoogleTime();
    }

    @Override
    public boolean isBicycleMode() {
        return bicycle;
    }

    /**
     * Handles the answer to the activation request sent in setCallback. onRightAcquireFailed
     * forwards to the SDK callback and then runs done. onError with code 0 runs done before
     * forwarding, while other codes only forward. onFailure only forwards. Each forward is skipped
     * when EcManager has no SDK callback.
     */
    private HttpResponseCallback apiCallback = new HttpResponseCallback() {
        @Override
        public void onOrderListLoaded(OrderListResponse data, String msg) {

        }

        @Override
        public void onDeviceFunctionLoaded(GetDeviceFunctionResponse data, String msg) {

        }

        @Override
        public void onRightAcquired(AcquireRightResponse data, String msg) {
        }

        @Override
        public void onRightAcquireFailed(AcquireRightResponse result, String data) {
            if (EcManager.getInstance().getSdkCallback() != null)
                EcManager.getInstance().getSdkCallback().createCallback().onRightAcquireFailed(result, data);
            invokeCallback();
        }

        @Override
        public void onError(int what, String msg) {
            if (what == 0) {
                invokeCallback();
            }
            if (EcManager.getInstance().getSdkCallback() != null)
                EcManager.getInstance().getSdkCallback().createCallback().onError(what, msg);
        }

        @Override
        public void onFailure(int status, String message) {
            if (EcManager.getInstance().getSdkCallback() != null)
                EcManager.getInstance().getSdkCallback().createCallback().onFailure(status, message);
        }
    };

    /**
     * Each instance registers its own listener, which holds a latched error state. The first error
     * mutes the navigation speaker and later errors are ignored. Route changes mute it only when
     * no error is latched, and onPhoneEnd (the call ended) clears the latch and unmutes.
     */
    public GoogleBridgeImpl() {
        PhoneStateMonitor.getInstance(AppContext.getApplication()).addListener(new NaviListener() {
            boolean hasError = false;

            @Override
            public void onPhoneAnswer(String firstErrAction) {
                if (hasError) {
                    return;
                }
                hasError = true;
                GoogleMapInfoManager.getInstance().setNavigationSpeakerEnabled(false);
            }

            // Clears the latch and unmutes whether or not anything was muted, so after a call ends
            // the next answer can latch again.
            @Override
            public void onPhoneEnd() {
                hasError = false;
                GoogleMapInfoManager.getInstance().setNavigationSpeakerEnabled(true);
            }

            // Mutes without setting the latch, so a ring followed by an answer still reaches the
            // latching step in onPhoneAnswer.
            @Override
            public void onPhoneRing(String maneuver) {
                if (hasError) {
                    return;
                }
                GoogleMapInfoManager.getInstance().setNavigationSpeakerEnabled(false);
            }
        });
    }
}
