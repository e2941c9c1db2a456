/*
 * A floating child view that shows no map content of its own and instead keeps the parent's Google
 * map following the device location while it is attached. initContent registers it with the shared
 * GoogleMapInfoManager as navigation, map-view and map listener, and onRemoved undoes each
 * registration. onResume starts a loop that re-centres the map every two seconds. When screen
 * mirroring is active, a clock label is shown and refreshed for as long as the view is attached.
 * Most listener callbacks are empty or only log.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import com.google.android.libraries.navigation.NavigationMap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.model.FollowMyLocationOptions;

import listener.MapChangeListener;
import listener.MapEventListener;
import listener.NaviListener;

import app.navi.GoogleMapNaviInfo;

import app.navi.google.GoogleMapInfoManager;

import app.mapview.MapThemePresenter;

import app.galsatro.BridgeProxy;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.utils.L;

public class GoogleBleNaviVirtualView extends BaseFloatChildView implements MapChangeListener, NaviListener, MapEventListener {
    private static final String TAG = "GoogleBleNaviVirtualView";

    private int topDown = 0; // 北向上
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private MapThemePresenter naviHelper;
    private Context context;
    private TextView confirmText;
    /**
     * Formats the time to the millisecond and then re-posts itself with no delay, so the label
     * updates on every pass of the main looper. It keeps going until onRemoved removes it from
     * MAIN_HANDLER.
     */
    private final Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            DateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss:SSS");
            confirmText.setText(simpleDateFormat.format(new Date()));
            MAIN_HANDLER.post(this);
        }
    };
    /**
     * Only follows the location when the parent already has a map, but reschedules itself either
     * way. A map that arrives later is therefore picked up within two seconds, at zoom level 16.
     * The loop stops only when onRemoved cancels it through ThreadUtils.
     */
    private Runnable followLocationRunnable = new Runnable() {
        @Override
        public void run() {
            if (parentView.getGoogleMap() != null) {
                NavigationMap.followMyLocation(parentView.getGoogleMap(), 1, FollowMyLocationOptions.builder().setZoomLevel(16.0f).build());
            }
            postFollowLocationDelayed();
        }
    };

    public GoogleBleNaviVirtualView(Context context) {
        this(context, null);
    }

    public GoogleBleNaviVirtualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleBleNaviVirtualView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleBleNaviVirtualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public boolean removeFromParent() {
        return false;
    }

    /**
     * The listener registrations here pair with the removals in onRemoved. The label is only made
     * visible when mirroring is active; otherwise its visibility comes from the layout. The
     * presenter is built without a container view.
     */
    @Override
    public void initContent(Context context) {
        GoogleMapInfoManager.getInstance().addNaviListener(this);
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        this.context = context;
        confirmText = findViewById(R.id.text_confirm);
        confirmText.bringToFront();
        // 同屏信号
        if (BridgeProxy.getInstance().isMirrorActive()) {
            confirmText.setVisibility(View.VISIBLE);
            MAIN_HANDLER.post(timeRunnable);
        }
        GoogleMapInfoManager.getInstance().addMapListener(this);

        naviHelper = new MapThemePresenter(context, null);
    }

    /**
     * Forwards to changeTopDown, which currently only logs the mode.
     */
    @Override
    public void changeFollowMyLocation(int mode) {
        L.d(TAG, "changeFollowMyLocation:" + mode);
        changeTopDown(mode);
    }

    @Override
    public void changeNavigation(boolean isNav) {

    }

    @Override
    public void getLocationPermission() {

    }

    public void changeTopDown(int mode) {
        L.d(TAG, "changeTopDown: " + mode);
    }

    @Override
    public void updateMapTheme(boolean dayMode) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.google_map_navi_ble_view;
    }

    /**
     * Stops listening first, so no callbacks arrive during teardown. Destinations are cleared only
     * when a navigator exists and navigation is not running, so an active route survives this
     * view's removal. Both runnables are then stopped. The presenter is nulled after destroy so a
     * second call skips it.
     */
    @Override
    public void onRemoved() {
        super.onRemoved();
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        GoogleMapInfoManager.getInstance().removeMapListener(this);
        L.d(TAG, "is Start navigation: " + GoogleMapInfoManager.getInstance().isNavigationActive());
        if (GoogleMapInfoManager.getInstance().getNavigator() != null && !GoogleMapInfoManager.getInstance().isNavigationActive()) {
            GoogleMapInfoManager.getInstance().getNavigator().clearDestinations();
        }
        GoogleMapInfoManager.getInstance().removeNaviListener(this);
        ThreadUtils.cancelMainThread(followLocationRunnable);
        MAIN_HANDLER.removeCallbacks(timeRunnable);
        if (naviHelper != null) {
            naviHelper.destroy();
            naviHelper = null;
        }
    }


    @Override
    public void onNaviStart() {

    }

    @Override
    public void onArrival() {

    }

    @Override
    public void showRouteView(boolean show) {

    }

    @Override
    public void onReceiveNavInfo(GoogleMapNaviInfo navInfo) {
    }

    @Override
    public void hideLogo() {
        L.d(TAG, "hideLogo");
    }

    /**
     * Each resume schedules the follow loop again, with the first run two seconds later.
     */
    @Override
    public void onResume() {
        super.onResume();
        postFollowLocationDelayed();
    }

    private void postFollowLocationDelayed() {
        ThreadUtils.postOnMainThread(followLocationRunnable, 2000L);
    }



}
