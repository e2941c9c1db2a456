/*
 * Home-screen navigation card that, depending on ConnectHelper's map type, opens either a Mapbox
 * map fragment or a Google map layer. In the Mapbox type a tap needs an existing Mapbox connection
 * or the test-mode preference before toMapFragment runs; otherwise toGoogleMapLayer runs. Both
 * routes first dismiss HomeActivity's OTA and fix dialogs, then go through
 * LocationPermissionManager and run the navigation step in its callback. onRefresh picks the title
 * and icon from the same map type and the which_map preference. A longer private flow through
 * network, device authorization, login and VIP checks builds a Mapbox entry with dialogs and a
 * map-app picker. The card is registered on EventBus only while it is attached to a window.
 */
package net.fennora.motofun.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import app.home.MapboxUtils;

import app.common.ToastHelper;

import app.navi.google.GoogleMapInfoManager;

import app.navi.ui.AppModule;

import authorization.AuthorizationDevicePresenter;
import authorization.LoginPresenter;
import authorization.MapboxPresenter;
import authorization.PayUtils;

import ble.BleDispatcher;

import stats.MapEvent;

import java.util.ArrayList;

import navigation.NavigationPresenter;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.AnalyticsTracker;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.bridge.MapBoxNaviBridge;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.mirror.LayerRouter;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.StandardOneButtonNoTitleDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.stats.field.NewMotion;
import net.fennora.carman.common.view.ThrottledClickListener;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.mirror.GoogleMapLayer;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.system.impl.WhichAppDialog;
import net.fennora.carman.utils.Accounts;
import net.fennora.carman.utils.BaseHelper;
import net.fennora.carman.utils.ConnectHelper;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationPermissionManager;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.fragment.MapboxCbtFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.card.HomeCard;

public class NaviCard extends AbstractHomeCardView implements HomeCard {
    private static final String TAG = "NaviCard";

    private View view;
    private TextView tv_title;
    private ImageView vIcon;

    /**
     * One-button dialog cached by showNeedMapboxValidProducerDialog and created the first time it
     * is needed.
     */
    private StandardOneButtonNoTitleDialog dialog;

    public NaviCard(@NonNull Context context) {
        this(context, null);
    }

    public NaviCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here. onRefresh runs last, after vIcon and tv_title are bound, so the
     * icon and title match the map type from the start.
     */
    public NaviCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, net.fennora.motofun.R.layout.card_navi, this);
        view = findViewById(net.fennora.motofun.R.id.view_card_bg);
        tv_title = findViewById(net.fennora.motofun.R.id.tv_title);
        // A background tap goes through topClick, the same entry point the home host uses.
        view.setOnClickListener(new ThrottledClickListener() {
            @Override
            public void onSingleClick(View v) {
                NaviCard.this.topClick();
            }
        });
        vIcon = findViewById(net.fennora.motofun.R.id.iv_icon);
        onRefresh();
    }

    @Override
    public AppModule getIHomeType() {
        return AppModule.NAVI;
    }

    @Override
    public float getViewHeight() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 110, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy() {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the bus from holding this view and delivering events to it
        // after it is removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread for every posted String. Only http_login_success is acted on, and
     * only by logging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if (TextUtils.equals(event, "http_login_success")) {
            L.d(TAG, "aaaa");
        }
    }


    @Override
    public void onRefresh() {
        // Guards against a call before vIcon is bound.
        if (vIcon == null) {
            return;
        }
        // In the Mapbox type, the generic navigation icon shows when a map app is saved under
        // which_map or Mapbox is not open. The Mapbox icon shows only when Mapbox is open and no
        // map app is saved. The title is the generic navigation string in both cases.
        if (ConnectHelper.get().isMapboxOversizeMapType()) {
            if (!TextUtils.isEmpty(SpUtil.getString(getContext(), "which_map", "")) ||
                    !MapboxPresenter.isMapboxOpen()) vIcon.setImageResource(net.fennora.motofun.R.drawable.icon_moto_home_navi);
            else vIcon.setImageResource(net.fennora.motofun.R.drawable.ico_navigation_mapbox_night);
            tv_title.setText(getContext().getString(R.string.navigation));
        } else {
            tv_title.setText(getContext().getString(R.string.google_maps));
            vIcon.setImageResource(net.fennora.motofun.R.drawable.home_ic_googlemaps);
        }
    }

    @Override
    public void onResume() {

    }

    @Override
    public void topClick() {
        L.d(TAG, "connected: " + MapboxPresenter.isAlreadyConnected() + "  map test mode: " + SpUtil.getBoolean(getContext(), "sp_mapbox_test_mode", false));
        if (ConnectHelper.get().isMapboxOversizeMapType()) {
            // The test-mode preference lets the map open without a connected meter; otherwise a
            // toast asks to connect first.
            if (MapboxPresenter.isAlreadyConnected() || SpUtil.getBoolean(getContext(), "sp_mapbox_test_mode", false)) {
                toMapFragment();
            } else {
                ToastHelper.showToast(getContext(), net.fennora.motofun.R.string.need_connect_meter_first);
                L.d(TAG, "test");
            }
        } else {
            // Outside the Mapbox type, no connection check is made before the Google layer opens.
            toGoogleMapLayer();
        }
    }


    @Override
    public void bottomLeftClick() {

    }

    @Override
    public void bottomRightClick() {

    }

    /**
     * This method and the following next-cross, view-mode and nearby-search methods have empty
     * bodies, so calling them has no effect.
     */
    public void setNextRoadName(@NonNull String roadName) {
        // nothing TODO by now
    }

    public void setNextCrossIcon(@NonNull Bitmap bitmap) {

    }

    public void setNextCrossDistance(@NonNull String distance) {
        // nothing TODO by now
    }

    public void showDefault() {
        // nothing TODO by now
    }


    public void showNavi() {
        // nothing TODO by now
    }


    public void showPlan() {
        // nothing TODO by now
    }


    public void searchNearby(int event) {
        // nothing TODO by now
    }

    /**
     * Asks AuthorizationDevicePresenter for the device's rights and maps each outcome to a UI
     * step. Error shows a network toast and rejected shows the producer dialog. Bound proceeds to
     * the VIP check, and passed shows the authorization notice; both require login. Retry does
     * nothing. The trailing true is passed to the presenter as given.
     */
    private void checkAuthorizationDevice() {
        AuthorizationDevicePresenter.checkAuthorizationDevice(new AuthorizationDevicePresenter.RightsCallback() {
            @Override
            public void onError() {
                ToastHelper.showToast(getContext(), R.string.load_failure_please_check_network);
            }

            @Override
            public void onBound() {
                // A bound device also needs Mapbox navigation enabled and a logged-in account
                // before the VIP check. When checkLoginState returns false, it has already shown
                // the login dialog.
                if (MapboxPresenter.isMapboxNaviEnabled() && checkLoginState()) {
                    checkVipState();
                }
            }

            @Override
            public void onRejected() {
                L.e(TAG, "device not config");
                showNeedMapboxValidProducerDialog();
            }

            // A passed device shows the notice only for a logged-in account and does not open the
            // map here.
            @Override
            public void onPassed() {
                if (checkLoginState()) {
                    AuthorizationDevicePresenter.showAuthNotice();
                }
            }

            @Override
            public void onRetry() {

            }
        }, true);
    }

    /**
     * Decides between Mapbox and an external map app. The Mapbox flow runs only when Mapbox is
     * open and no app is saved under which_map. Otherwise the saved package is opened, and the map
     * picker appears if openApp reports failure.
     */
    private void mapActionClick() {
        String pckName = SpUtil.getString(getContext(), "which_map", "");
        boolean isMapboxOpen = MapboxPresenter.isMapboxOpen();
        L.d(TAG, "MapboxPresenter.getValidByProducer() = " + MapboxPresenter.getMapboxType());
        boolean isConnected = MapboxPresenter.isAlreadyConnected();
        L.d(TAG, "MapboxPresenter.isConnected()= " + isConnected);
        L.d(TAG, "isMapboxOpen:" + isMapboxOpen + ", pckName:" + pckName);
        if (isMapboxOpen && TextUtils.isEmpty(pckName)) {
            // The Mapbox flow needs a network connection; without one it stops after a toast.
            if (!NetUtils.isOpenNetWork(getContext())) {
                ToastHelper.showToast(getContext(), R.string.load_failure_please_check_network);
                return;
            }
            CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
            // A car link or a HUD over BLE sends the flow through device authorization. With
            // neither, the Mapbox connection state decides.
            boolean hasConnection = carConnection.isConnected() || BleDispatcher.getInstance().isHudConnected();
            if (hasConnection) {
                checkAuthorizationDevice();
            } else {
                // Already connected to Mapbox: the flow needs navigation enabled (else the
                // producer dialog) and a login before the VIP check. Not connected: a toast asks
                // to connect the meter first.
                if (isConnected) {

                    if (MapboxPresenter.isMapboxNaviEnabled()) {
                        if (checkLoginState()) {
                            checkVipState();
                        }
                    } else {
                        showNeedMapboxValidProducerDialog();
                    }
                } else {
                    ToastHelper.showToast(getContext(), net.fennora.motofun.R.string.need_connect_meter_first);
                }
            }
        } else if (!BaseHelper.openApp(getContext(), pckName)) {
            showMapSelectDialog();
        } else {
            L.d(TAG, "open app:" + pckName);
        }
    }

    /**
     * Returns true when logged in. Otherwise it shows a Google login dialog, if the factory
     * supplies one, and returns false at once, so callers stop instead of waiting for the login
     * result.
     */
    private boolean checkLoginState() {
        if (!Accounts.isLogin(getContext())) {
            CommonDialog commonDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
            if (commonDialog != null) {
                commonDialog.setTitle(getString(R.string.login_title));
                commonDialog.setButton(null, getString(R.string.login_by_google));
                commonDialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                    @Override
                    public void onConfirm() {
                        // Login needs an Activity, so the context is checked against BaseActivity
                        // before the cast to Activity.
                        if (getContext() instanceof BaseActivity) {
                            LoginPresenter.loginByGoogle2((Activity) getContext());
                        }
                    }
                });
                commonDialog.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Opens the map when VIP status is valid; otherwise it shows the pay dialog, in its expired
     * form when banned. The refresh runs after either branch, so this decision uses the state from
     * before the refresh.
     */
    private void checkVipState() {
        if (MapboxPresenter.isVipValid()) {
            toMapFragment();
        } else {
            showPayDialog(MapboxPresenter.isVipBanned());
        }
        MapboxPresenter.refreshVipStatusIfLogin(false);
    }

    /**
     * Shorthand that resolves a string resource through the view's context.
     */
    private String getString(@StringRes int id) {
        return getContext().getString(id);
    }

    /**
     * MapHelper decides whether the picker appears at all. A null app list is replaced with an
     * empty one, so the dialog always gets a list.
     */
    private void showMapSelectDialog() {
        if (MapHelper.checkShowMapSelectDialog(getContext())) {
            WhichAppDialog mapDialog = VirtualDialogFactory.createDialog(WhichAppDialog.class);
            if (mapDialog != null) {
                ArrayList<PackageInfo> packageInfos = MapHelper.getAvailableMap(getContext());
                if (packageInfos != null) {
                    mapDialog.setPackageInfos(packageInfos);
                } else {
                    mapDialog.setPackageInfos(new ArrayList<>());
                }
                mapDialog.setTitle(R.string.which_map_title);
                // When Mapbox is open, a Mapbox entry is added as the dialog header above the
                // installed apps.
                if (MapboxPresenter.isMapboxOpen()) {
                    WhichAppDialog.HeaderAppInfo headerAppInfo = new WhichAppDialog.HeaderAppInfo();
                    headerAppInfo.title = getString(R.string.mapbox_navigation);
                    headerAppInfo.iconRes = net.fennora.motofun.R.drawable.ico_mapbox;
                    mapDialog.setHeaderAppInfo(headerAppInfo);
                }

                // Choosing an app closes the dialog and logs an analytics action. It then saves
                // the package under which_map, so later taps and onRefresh use it, and opens the
                // app.
                mapDialog.setListner(new WhichAppDialog.AppSelectListener() {
                    @Override
                    public void onAppSelected(PackageInfo packageInfo) {
                        mapDialog.dismiss();
                        AnalyticsTracker.onAction(NewMotion.GLOBAL_CLICK.value, MapEvent.WHICH_MAP_SELECTED.getCode(), packageInfo.applicationInfo.packageName);
                        SpUtil.put(getContext(), "which_map", packageInfo.packageName);
                        BaseHelper.openApp(getContext(), packageInfo.packageName);
                    }
                });
                mapDialog.show();
            }
        }
    }

    /**
     * out true gives the expired title with two content strings; false gives the not-subscribed
     * title with one. Confirm hands off to PayUtils.checkSpecialTrial.
     */
    private void showPayDialog(boolean out) {
        CommonDialog commonDialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (commonDialog != null) {
            if (out) {
                commonDialog.setTitle(getString(R.string.mapbox_expired));
                commonDialog.setContent(getString(R.string.pay_dialog_content_2), getString(R.string.pay_dialog_content_1));
            } else {
                commonDialog.setTitle(getString(R.string.pay_dialog_title_non));
                commonDialog.setContent(getString(R.string.pay_dialog_content_1), null);
            }
            commonDialog.setButton(getString(R.string.button_cancel), getString(R.string.dialog_pay_button));
            commonDialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    PayUtils.checkSpecialTrial(getContext());
                }
            });
            commonDialog.show();
        }
    }


    /**
     * Reuses the cached dialog and sets its content and button text again on each call.
     */
    private void showNeedMapboxValidProducerDialog() {
        if (dialog == null) {
            dialog = VirtualDialogFactory.createDialog(StandardOneButtonNoTitleDialog.class);
        }
        if (dialog != null) {
            dialog.setContent(R.string.need_mapbox_valid_by_producer);
            dialog.setCenterEnterText(R.string.close);
            dialog.show();
        }
    }

    /**
     * Builds the step that opens GoogleMapLayer and defers it to the location permission callback.
     * If Google navigation is active and the car link is a true mirror, or the legacy phone link
     * is connected, an EcBaseActivity host is notified first. The layer is pushed only when it is
     * not already on top, so repeated taps do not stack copies.
     */
    private void toGoogleMapLayer() {
        L.d(TAG, "toGoogleMapLayer");
        Runnable runnable = () -> {
            if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
                CarConnection carConnection = PxcManager.getInstance(getContext()).getCarConnector();
                BaseConnection phoneConnection = PxcManager.getInstance(getContext()).getLegacyConnector();
                if ((carConnection.isConnected() && carConnection.isTrueMirror()) || phoneConnection.isConnected()) {
                    if (getContext() instanceof EcBaseActivity) {
                        if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
                            ((EcBaseActivity) getContext()).onGoogleNavigationActive();
                        }
                    }
                }
                if (!(LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer)) {
                    LayerRouter.getInstance().pushFragment(new GoogleMapLayer());
                }
            } else {
                if (!(LayerRouter.getInstance().getTopFragment() instanceof GoogleMapLayer)) {
                    LayerRouter.getInstance().pushFragment(new GoogleMapLayer());
                }
            }
            // stop a running Mapbox navigation once the Google map layer is shown
            ThreadUtils.postOnMainThread(() -> {
                if (MapBoxNaviBridge.getInstance().enableMapBox()) {
                    NavigationPresenter navigationPresenter = NavigationPresenter.INSTANCE;
                    if (navigationPresenter.hasRoutes()) navigationPresenter.stopNavigation(true);
                }
            }, 150L);
        };
        // Nothing happens without a current activity. The permission callback runs the step
        // whatever isAllSuccess reports.
        Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
        if (activity != null) {
            if (activity instanceof HomeActivity)
                ((HomeActivity) activity).dismissOtaAndFixDialogs();
            LocationPermissionManager.INSTANCE.requestLocationPermissionByMapCard(activity, (isAllSuccess, permissions) -> runnable.run());
        }
    }

    /**
     * Runs only for a BaseActivity context, though the deferred step casts it to EcBaseActivity.
     * Adding is skipped when a MapboxCbtFragment is already current, so repeated taps do not stack
     * copies. The two true flags are passed to addFragment as given.
     */
    private void toMapFragment() {
        L.d(TAG, "toMapFragment");
        if (getContext() instanceof BaseActivity) {
            Runnable runnable = () -> {
                Fragment fragment = ((EcBaseActivity) getContext()).getCurrentFragment();
                L.d(TAG, "addFragment " + (fragment == null ? "null" : fragment.toString()));
                if (fragment instanceof MapboxCbtFragment) return;
                ((EcBaseActivity) getContext()).addFragment(MapboxUtils.createMapboxFragment(), true, true);
            };
            Activity activity = ActivityStackManager.getInstance().getCurrentActivity();
            if (activity != null) {
                if (activity instanceof HomeActivity)
                    ((HomeActivity) activity).dismissOtaAndFixDialogs();
                LocationPermissionManager.INSTANCE.requestLocationPermissionByMapCard(activity, (isAllSuccess, permissions) -> runnable.run());
            }
        }
    }
}
