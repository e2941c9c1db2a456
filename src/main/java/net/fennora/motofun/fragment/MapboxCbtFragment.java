/*
 * Builds the map screen in code: onCreateView starts the network watch and the presenter checks,
 * then initMapView creates the MidetoMapView and adds it to the layout's root group. The presenter
 * and mapView fields are shared by the lifecycle methods, the map button callbacks and the
 * EcManager providers. So setupPresenterCallbacks must run before anything reads presenter, and
 * initMapView must run before onStart, onStop, updateTheme or onDestroyView touch mapView. Car
 * mirroring is offered only when a car or legacy connection is up. Teardown unregisters the
 * network callback and bumps a stored use counter, whose key MapboxFragment also uses.
 */
package net.fennora.motofun.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.group.AppConfig;
import app.group.LocationStats;
import app.preinit.ReadyProvider;
import app.preinit.StatusProvider;
import app.preinit.VoidCallback;
import app.presenter2.TestPhonePresenter;

import authorization.MapboxPresenter;

import com.blankj.utilcode.util.NetworkUtils;
import com.mideto.map.sdk.ui.view.MidetoMapView;

import map.validation.MapValidPresenter;

import net.fennora.carman.ActivityStackManager;
import net.fennora.carman.common.R;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.common.base.BaseActivity;
import net.fennora.carman.common.base.BaseFragment;
import net.fennora.carman.common.base.mirror.ToastUtil;
import net.fennora.carman.common.dialog.CommonDialog;
import net.fennora.carman.common.dialog.VirtualDialogFactory;
import net.fennora.carman.common.httpapi.HttpConstants;
import net.fennora.carman.ec.EcBaseActivity;
import net.fennora.carman.ec.EcManager;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.sdk_communication.BaseConnection;
import net.fennora.carman.sdk_communication.CarConnection;
import net.fennora.carman.sdk_communication.PxcManager;
import net.fennora.carman.utils.L;
import app.home.MapboxUtils;
import net.fennora.carman.utils.PermissionCheck;
import net.fennora.carman.utils.SpUtil;
import net.fennora.motofun.HomeActivity;
import net.fennora.motofun.MainApp;

/**
 * Full-screen map page that hosts a MidetoMapView in the layout's root view. It registers
 * navigation and track checks with EcManager that depend on login state and presenter validity. On
 * each of the first three view teardowns it also shows a feedback dialog.
 */
public class MapboxCbtFragment extends BaseFragment {
    private MidetoMapView mapView;
    private ConnectivityManager connectivityManager;
    /**
     * A lost network is checked again one second later, so a short switch between networks raises
     * no error toast. The toast shows only if NetworkUtils still reports no connection at that
     * point.
     */
    private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            L.d(getSelfTag(), "Network onLost");
            mapView.postDelayed(() -> {
                if (!NetworkUtils.isConnected()) {
                    ToastUtil.showToastRes(R.string.network_error);
                }
            }, 1000);
        }
    };

    /**
     * Counts serial-number lookup attempts in showSerialNumberWithRetry. Each check that falls
     * through to the lookup first resets it to 0, which gives every failed check a fresh set of
     * attempts.
     */
    private int retryCount = 0;

    @Override
    public String getSelfTag() {
        return "MapboxCbtFragment";
    }

    @Override
    public void finish() {
        // Hands back handling to the host activity, and does nothing once mActivity is null.
        if (mActivity != null) {
            mActivity.onBackPressed();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(net.fennora.motofun.R.layout.fragment_mapbox_cbt, container, false);
        ViewGroup rootView = view.findViewById(net.fennora.motofun.R.id.root);
        MapboxUtils.setOnStartNavigationListener();
        if(mActivity instanceof HomeActivity){
            ((HomeActivity)mActivity).markCreateTime();
            ((HomeActivity) mActivity).setFloatVisibility(false);
        }
        // Gives an offline warning at once; the network callback registered below covers
        // connections lost later.
        if (!NetworkUtils.isConnected()) {
            ToastUtil.showToastRes(R.string.network_error);
        }
        if (getContext() != null) {
            connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                // Paired with unregisterNetworkCallback in onDestroyView; of the callback's events
                // only onLost is handled.
                connectivityManager.requestNetwork(new NetworkRequest.Builder().build(), networkCallback);
            }
        }
        // Creates the presenter, so it has to come before setTrackModeOnline and initMapView,
        // whose share callback reads the presenter.
        setupPresenterCallbacks();
        presenter.setTrackModeOnline();
        initMapView(rootView);
        // Has to follow initMapView, because mapView is still null before it.
        L.d(getSelfTag(), "createMapView: getDisplayMetrics = " + mapView.getContext().getResources().getDisplayMetrics());
        return view;
    }

    private MapValidPresenter presenter;

    private void initMapView (ViewGroup rootView) {
        // Sets the global AppConfig flag before the map view exists. The last constructor argument
        // is true only in landscape and is fixed for the life of this view.
        AppConfig.mapboxEnabled = true;
        mapView = new MidetoMapView(mActivity,null,false, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
        mapView.setShowZoomWidget(false);
        mapView.setShowHomeButtonWidget(true);
        mapView.setSupportSharePlatform(true);
        mapView.checkOnlineNavigationMode(() -> {
            return null;
        });
        mapView.setHomeButtonEvent(() -> {
            ((BaseActivity) mActivity).returnHome();
            return null;
        });
        mapView.setSupportSharePlatform(true);
        mapView.setShareImageCallback((file, photoId) -> {
            // The share callback passes only the file to the presenter and ignores the photo id;
            // nothing is shared while presenter is null.
            if (null != presenter){
                presenter.shareFile(file);
            }
            return null;
        });
        CarConnection carConnection = PxcManager.getInstance(mActivity).getCarConnector();
        BaseConnection legacyConnection = PxcManager.getInstance(mActivity).getLegacyConnector();
        // Example: the car connection is connected but its session is not ready, and the legacy
        // link is down, so the mirror widget stays hidden. A legacy connection alone shows the
        // widget and starts mirroring when the context is an EcBaseActivity.
        if ((carConnection.isSessionReady() && carConnection.isConnected()) || legacyConnection.isConnected()) {
            setMirrorWidgetEnabled(true);
            if (carConnection.isConnected() || legacyConnection.isConnected()) {
                if (getContext() instanceof EcBaseActivity) {
                    ((EcBaseActivity) getContext()).startMirrorFor(getSelfTag());
                }
            }
        }
        // Match-parent in both directions makes the map fill the root group.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        rootView.addView(mapView, lp);
    }


    public void updateTheme() {
        mapView.onThemeUpdate();
    }

    /**
     * Only enabling installs the button event; disabling hides the widget but leaves any earlier
     * event in place. At click time the event checks both connections again, so a link that
     * dropped after the widget appeared starts no mirroring.
     */
    public void setMirrorWidgetEnabled(boolean enabled) {
        mapView.setShowMirrorWidget(enabled);
        if (enabled) {
            mapView.setMirrorButtonEvent(() -> {
                if (mActivity instanceof EcBaseActivity) {
                    CarConnection carConnection = PxcManager.getInstance(mActivity).getCarConnector();
                    BaseConnection legacyConnection = PxcManager.getInstance(mActivity).getLegacyConnector();
                    if (carConnection.isConnected() || legacyConnection.isConnected()) {
                        ((EcBaseActivity) mActivity).startMirrorFor(getSelfTag());
                    }
                }
                return null;
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        if (mapView != null) {
            // Inverts the map view's result before returning it to the host; with no map view it
            // returns false.
            return !mapView.onBackPressed();
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards the lifecycle to the map view, which relies on mapView having been built in
        // onCreateView.
        mapView.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onStop();
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.d(getSelfTag(), "onConfigurationChanged: ");
        // Refreshes only the theme; the landscape flag passed when the map view was built does not
        // change.
        updateTheme();
    }

    @Override
    public void onDestroyView() {
        // Undoes the hiding done in onCreateView: the floating widget is shown again only while
        // LocationStats reports recording.
        if (mActivity instanceof HomeActivity) {
            ((HomeActivity) mActivity).setFloatVisibility(LocationStats.INSTANCE.isRecording());
        }
        super.onDestroyView();
        mapView.onDestroy();
        if (connectivityManager != null) {
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
        // Reads through AppContext and writes through MainApp, under the same key. Example: a
        // stored 2 becomes 3 and the dialog shows; the next teardown reads 3 and skips, so the
        // value stops at 3.
        int useTimes = SpUtil.getInt(AppContext.getApplication(), "mapbox_use_times", 0);
        L.d(getSelfTag(), "mapbox use times:" + useTimes);
        if (useTimes < 3) {
            useTimes += 1;
            SpUtil.put(MainApp.getInstance(), "mapbox_use_times", useTimes);
            showFeedbackDialog();
        }
        removeAllView(getView());
        // Uses the current top activity from the stack rather than mActivity, so the cover update
        // reaches whichever HomeActivity is on top at teardown.
        Activity trackActivity = ActivityStackManager.getInstance().getCurrentActivity();
        if (trackActivity != null && trackActivity instanceof HomeActivity) {
            ((HomeActivity) trackActivity).updateCoverState();
        }
    }

    /**
     * 反馈弹窗
     */
    private void showFeedbackDialog() {
        // When the factory returns null no dialog appears, but the caller has already counted the
        // use.
        final CommonDialog dialog = VirtualDialogFactory.createDialog(CommonDialog.class);
        if (dialog != null) {
            // Confirming opens MotoNormalWebviewFragment with the feedback address under "url",
            // which that fragment loads. The dialog cannot be dismissed by touching outside it or
            // by pressing back.
            dialog.setButton(getString(R.string.button_cancel), getString(net.fennora.motofun.R.string.to_fill_in));
            dialog.setContent(getString(R.string.mapbox_feedback_msg), null);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setOnActionListener(new CommonDialog.CommonDialogListener() {
                @Override
                public void onConfirm() {
                    if (mActivity instanceof BaseActivity) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", HttpConstants.getWjxUrl());
                        ((BaseActivity) mActivity).addFragment(new MotoNormalWebviewFragment(), true, bundle);
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 注册地图校验回调
     */
    private void setupPresenterCallbacks() {
        // The three registrations below capture this fragment, so they read the presenter created
        // here whenever EcManager calls them.
        presenter = new MapValidPresenter(mActivity);
        EcManager.getInstance().registerNaviCallback(new ReadyProvider() {
            @Override
            public boolean isSupported() {
                // When storage permission is missing, it starts a request with code 7 and reports
                // the feature as unsupported for this call; a later call checks again.
                if (!PermissionCheck.checkPermissionGrant(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionCheck.startCheckPermission(7);
                    return false;
                }
                return true;
            }
        });
        EcManager.getInstance().requestAccountLogin(new VoidCallback() {
            @Override
            public void onLoginRequested() {
                presenter.isLogin();
            }
        });
        EcManager.getInstance().registerTrackCallbacks(new StatusProvider() {
            @Override
            public boolean isEnabled() {
                // Checks run in this order: the test-mode preference; the test-phone functions,
                // which need login; navigation enabled, which needs login plus team validity;
                // login with team or navigation validity. Any other case falls back to the serial
                // dialog. Example: logged in but navigation off, with no team and no validity, so
                // the serial lookup runs and false is returned.
                L.d(getSelfTag(), "payTeamUp()");
                if (SpUtil.getBoolean(getContext(),"sp_mapbox_test_mode",false)){
                    return true;
                }
                if (TestPhonePresenter.getInstance().hasFunction2() || TestPhonePresenter.getInstance().hasFunction1()){
                    if (presenter.isLogin()) {
                        return true;
                    }
                    presenter.showLoginDialog();
                    return false;
                }
                if (MapboxPresenter.isMapboxNaviEnabled()) {
                    if (presenter.isLogin()) {
                        return presenter.checkTeamValid();
                    }
                    presenter.showLoginDialog();
                    return false;
                }
                if (presenter.isLogin() && (presenter.isUserBroughtTeam()||presenter.hasNaviValidity())) {
                    return presenter.checkTeamValid();
                }
                L.d(getSelfTag(), "Un Login.getAndShowDisplaySerialNumber ");
                retryCount = 0;
                showSerialNumberWithRetry();
                return false;
            }

            @Override
            public boolean isConnected() {
                // Unlike isEnabled, hasFunction2 here returns true without login. A logged-in user
                // with navigation validity depends on checkNaviValid2, and one without it gets the
                // serial dialog.
                L.d(getSelfTag(), "payOnlinePlan()");
                if (SpUtil.getBoolean(getContext(),"sp_mapbox_test_mode",false)){
                    return true;
                }
                if (TestPhonePresenter.getInstance().hasFunction2()){
                    return true;
                }

                if (MapboxPresenter.isMapboxNaviEnabled()) {
                    L.d(getSelfTag(), "MapboxPresenter.isValidByProducer \uff1atrue");
                    if (presenter.isLogin()) {
                        return presenter.checkNaviValid2();
                    }
                    presenter.showLoginDialog();

                    return false;
                }

                if (presenter.isLogin()) {
                    if (presenter.hasNaviValidity()) {
                        if (presenter.checkNaviValid2()) {
                            L.d(getSelfTag(), " Login. userBroughtNavi&&checkNaviValid");
                            return true;
                        }
                        L.d(getSelfTag(), " Login. userBroughtNavi but not checkNaviValid");
                        return false;
                    }
                    L.d(getSelfTag(), " Login.but not userBroughtNavi getAndShowDisplaySerialNumber ");
                    retryCount = 0;
                    showSerialNumberWithRetry();
                    return false;
                }
                L.d(getSelfTag(), "Un Login.getAndShowDisplaySerialNumber ");
                retryCount = 0;
                showSerialNumberWithRetry();
                return false;
            }
        });
        // Runs after every callback has been registered with EcManager.
        presenter.reportUserInfo();
    }

    /**
     * 失败重试
     */
    private void showSerialNumberWithRetry() {
        // The count rises before the limit check, so calls 1 to 7 look up the serial number and
        // call 8 stops. With an empty result each time, that is 7 lookups 500 ms apart.
        retryCount++;
        L.d(getSelfTag(), "  retryCount=" + retryCount);
        if (retryCount >= 8) {
            return;
        }
        String sn = MapValidPresenter.getDisplaySerialNumber(mActivity);
        L.e(getSelfTag(), "getAndShowDisplaySerialNumber= " + sn);
        if (TextUtils.isEmpty(sn)) {
            // An empty serial number schedules the next attempt on the main thread 500 ms later.
            ThreadUtils.postOnMainThread(() -> showSerialNumberWithRetry(), 500);
        } else {
            // A non-empty serial number is shown in the invalid-producer dialog with the reminder
            // title and message strings.
            MapValidPresenter.showInvalidProducerDialog(getContext().getResources().getString(net.fennora.motofun.R.string.remindered),
                    getContext().getResources().getString(net.fennora.motofun.R.string.need_mapbox_navi_valid_by_producer), sn);
        }
    }

    /**
     * Walks the view tree depth first, child by child; a view that is not a ViewGroup ends the
     * recursion.
     */
    protected void removeAllView(View view) {
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                removeAllView(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
