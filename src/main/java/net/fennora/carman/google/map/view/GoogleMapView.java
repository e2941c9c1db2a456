/*
 * Hosts a Navigation SDK NavigationView inside a RelativeLayout and passes the host's lifecycle
 * calls to it. When guidance is not active, it also drives a car marker and a follow camera from
 * road-snapped location fixes. The constructor registers with GoogleMapInfoManager and EventBus,
 * inflates the layout, schedules a six-second toast, and starts two async requests: the Navigator
 * through NavigatorCallback and the GoogleMap through getMapAsync. The map callback fills map, and
 * NavigatorCallback later sets locationProvider and isGetNavigation and cancels the toast.
 * onDestroy undoes these registrations, listeners, animators and the marker, then nulls googleMap,
 * which NavigatorCallback checks before it retries.
 */
package net.fennora.carman.google.map.view;

import android.Manifest;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresPermission;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.galsatro.BridgeProxy;

import app.location.LocationHelper;
import app.location.MapPreferences;
import app.location.ThemeManager2;

import app.navi.google.GoogleMapInfoManager;

import app.mapview.MapThemePresenter;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.FollowMyLocationOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.NavigationMap;
import com.google.android.libraries.navigation.NavigationView;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.OnNavigationUiChangedListener;
import com.google.android.libraries.navigation.RoadSnappedLocationProvider;
import com.google.android.libraries.navigation.RouteSegment;

import listener.MapChangeListener;
import listener.MapEventListener;

import java.util.List;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.R;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

public class GoogleMapView extends RelativeLayout implements MapChangeListener, MapEventListener {

    /**
     * EventBus string key; when it is posted, onEventMainThread calls backToFollow on the follow
     * root view.
     */
    public static final String EVENT_BACK_TO_FOLLOW = "event_back_to_follow";
    private static final String TAG = "GoogleMapView";
    private static final String IS_SHOW_DIALOG = "IS_SHOW_DIALOG";

    /**
     * The no-argument Handler uses the looper of the thread that constructs the view; runnable is
     * posted here and removed both in onDestroy and when NavigatorCallback receives the Navigator.
     */
    final Handler handler = new Handler();
    /**
     * Runs only if the Navigator has not arrived within six seconds. It shows the location-failure
     * message when there is neither location permission nor a cached LatLng, and the network
     * message in every other case.
     */
    final Runnable runnable = () -> {
        if (!BridgeProxy.getInstance().hasLocationPermission() && LocationHelper.getLatLng() == null) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.feedback_cannot_location));
        } else {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
        }
    };
    private MapThemePresenter mGoogleMapPresenter;
    private Context context;
    private ConstraintLayout ct_root;
    MirrorFollowRootView mirrorFollowRootView;
    /**
     * NavigationView from the layout; it is set to null in onDestroy, and NavigatorCallback reads
     * that null as the signal that the view is gone.
     */
    NavigationView googleMap;
    /**
     * Null until the getMapAsync callback in initializeNavigationApi assigns it.
     */
    GoogleMap map;
    private Marker carMarker;
    private ValueAnimator followAnimator;
    private ValueAnimator markerAnimator;
    private OnNavigationUiChangedListener mNavUiChangedListenerOnMapLoaded;
    private OnNavigationUiChangedListener mNavUiChangedListenerInit;
    /**
     * Last navigation-UI state reported by either UI listener; the car marker is hidden while this
     * is true.
     */
    private boolean isNavigationUi = false;

    public GoogleMapView(Context context) {
        this(context, null);
    }

    public GoogleMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleMapView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        GoogleMapInfoManager.getInstance().addMapListener(this);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        // The layout must be inflated before the findViewById calls below can find map_view,
        // ct_root and fl_map_view.
        View.inflate(context, R.layout.google_map_view, this);
        this.context = context;
        googleMap = findViewById(R.id.map_view);
        googleMap.setBackgroundColor(ThemeManager2.INSTANCE.isDarkTheme() ? getContext().getColor(R.color.c_t30_google) : getContext().getColor(R.color.c_t31_google));
        // Starts with the navigation UI shown only if guidance is already active in the manager.
        googleMap.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
        // Keeps isNavigationUi in sync from construction on; a second listener with more work is
        // added once the map has loaded.
        mNavUiChangedListenerInit = isNaviUiEnabled -> {
            L.d(TAG, "onNavigationUiChanged:" + isNaviUiEnabled);
            isNavigationUi = isNaviUiEnabled;
        };
        googleMap.addOnNavigationUiChangedListener(mNavUiChangedListenerInit);
        ct_root = findViewById(R.id.ct_root);
        // Setting even an empty listener makes ct_root clickable, so taps on it are handled here
        // and not passed to views behind it.
        ct_root.setOnClickListener(v -> {

        });
        // Fallback message after 6000 ms, cancelled in NavigatorCallback.onNavigatorReady.
        handler.postDelayed(runnable, 6000L);
        mirrorFollowRootView = findViewById(R.id.fl_map_view);
        initializeNavigationApi();
        mGoogleMapPresenter = new MapThemePresenter(context, ct_root);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        googleMap.getMapAsync(callback);
    }

    /**
     * Moves the camera from its current position to target over 1000 ms with linear steps, calling
     * moveCamera on each frame. A new call cancels the running animation and restarts from
     * wherever the camera is at that moment.
     */
    private void animateFollowCamera(final CameraPosition target) {
        if (followAnimator != null) {
            followAnimator.cancel();
        }

        CameraPosition start = map.getCameraPosition();

        // 角度差计算
        float deltaBearing = target.bearing - start.bearing;
        // Takes the short way round: start 350 and target 10 give -340, corrected to +20, so the
        // camera turns 20 degrees through north.
        if (deltaBearing > 180) deltaBearing -= 360;
        else if (deltaBearing < -180) deltaBearing += 360;

        final float finalDeltaBearing = deltaBearing; // 给 lambda 用

        followAnimator = ValueAnimator.ofFloat(0f, 1f);
        followAnimator.setDuration(1000);
        followAnimator.setInterpolator(new LinearInterpolator());

        followAnimator.addUpdateListener(animation -> {
            // The update listener stops on its own once the car is no longer locked, so a user
            // gesture that releases the lock is not overridden.
            if(map == null) return;
            // ⚠️ 如果锁车状态已被取消，立即中止动画
            if (mirrorFollowRootView == null || !mirrorFollowRootView.isLockCar()) {
                animation.cancel(); // 终止动画
                return;
            }

            // Only latitude, longitude and bearing are interpolated; tilt and zoom jump to the
            // target values on the first frame.
            float t = (float) animation.getAnimatedValue();
            map.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition.Builder()
                    .target(new LatLng(
                            start.target.latitude + (target.target.latitude - start.target.latitude) * t,
                            start.target.longitude + (target.target.longitude - start.target.longitude) * t
                    ))
                    .bearing(start.bearing + finalDeltaBearing * t)
                    .tilt(target.tilt)
                    .zoom(target.zoom)
                    .build()
            ));
        });

        followAnimator.start();
    }

    /**
     * Satellite is used only when the preference is on and GoogleMapInfoManager.enabled is true.
     * This is called when the map is ready, on resume and for the traffic and map-type EventBus
     * keys, so preference changes reach the live map.
     */
    private void applyTrafficAndMapTypeFromSp() {
        if (map == null || context == null) {
            L.d(TAG, "applyTrafficAndMapTypeFromSp error: map or context maybe null");
            return;
        }
        boolean traffic = MapPreferences.getBoolean(context, "sp_google_map_show_traffic", true);  // 默认开启路况
        boolean showSatellite = MapPreferences.getBoolean(context, "sp_google_map_show_satellite", false);  // 默认关闭卫星

        L.d(TAG, "traffic: " + traffic + ", satellite: " + showSatellite);

        map.setTrafficEnabled(traffic);
        map.setMapType((showSatellite && GoogleMapInfoManager.enabled) ? 4 : 1);  // 普通地图：1，卫星地图：4
    }

    //遍历隐藏所有按钮
    final void getAllViews(ViewGroup group) {
        // Recurses depth-first: every ImageView or Button leaf under group is set to GONE, while
        // nested ViewGroups stay visible. Most callers post it so it runs on a later pass of the
        // main loop.
        if (group != null) {
            for (int i = 0; i < group.getChildCount(); i++) {
                View view = group.getChildAt(i);
                if (view instanceof ViewGroup) {
                    getAllViews((ViewGroup) view);
                } else if (view instanceof ImageView || view instanceof Button) {
                    view.setVisibility(GONE);
                }
            }
        }
    }

    final void getNaviApi(Application application) {
        // The result goes to NavigatorCallback, which calls this method again on error while
        // googleMap is still set. The constructor calls it on a background thread through
        // ThreadUtils.executeAsync.
        NavigationApi.getNavigator(application, new NavigatorCallback(this, application));
    }

    private void updateCarMarker(LatLng position, float bearing) {
        // Skipped while guidance is active. The first call creates the marker; later calls animate
        // it from its current position and rotation to the new ones over 1000 ms.
        if (map == null || GoogleMapInfoManager.getInstance().isNavigationActive()) return;

        //没有车标则创建，有车标则更新车标位置和方向
        if (carMarker == null) {
            MarkerOptions options = new MarkerOptions()
                    .position(position)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.direction))
                    .flat(true)
                    .anchor(0.5f, 0.65f)
                    .rotation(bearing);
            carMarker = map.addMarker(options);
            carMarker.setVisible(!isNavigationUi);
        } else {
            carMarker.setVisible(!isNavigationUi);
            // 取消之前的 Marker 动画
            if (markerAnimator != null) {
                markerAnimator.cancel();
            }

            // Read after the cancel, so a new fix continues from wherever the previous animation
            // stopped, not from its end point.
            LatLng start = carMarker.getPosition();
            float startBearing = carMarker.getRotation();
            float deltaBearing = bearing - startBearing;

            // 处理角度跳变（比如从 350° → 10°）
            if (deltaBearing > 180) {
                deltaBearing -= 360;
            } else if (deltaBearing < -180) {
                deltaBearing += 360;
            }
            // Example: startBearing 350 and bearing 10 give -340, corrected to 20, so rotation
            // runs from 350 to 370 over the animation.
            final float finalDeltaBearing = deltaBearing;

            markerAnimator = ValueAnimator.ofFloat(0f, 1f);
            markerAnimator.setDuration(1000);
            markerAnimator.setInterpolator(new LinearInterpolator());

            markerAnimator.addUpdateListener(animation -> {
                if(carMarker == null) return;
                float t = (float) animation.getAnimatedValue();
                double lat = start.latitude + (position.latitude - start.latitude) * t;
                double lng = start.longitude + (position.longitude - start.longitude) * t;
                carMarker.setPosition(new LatLng(lat, lng));
                carMarker.setRotation(startBearing + finalDeltaBearing * t);
            });

            markerAnimator.start();
        }
    }

    @Override
    public void changeFollowMyLocation(int topDown) {
        L.d(TAG, "changeFollowMyLocation: topDown = " + topDown + "  .isNavigation:" + GoogleMapInfoManager.getInstance().isNavigationActive());
        if (map == null || LocationHelper.getLatLng() == null || GoogleMapInfoManager.getInstance().isNavigationActive())
            return;

        CameraPosition position = new CameraPosition.Builder().target(LocationHelper.getLatLng())
                .bearing(GoogleMapInfoManager.lastMode == 0 ? 0f : GoogleMapInfoManager.getInstance().zoomLevel)
                .tilt(GoogleMapInfoManager.lastMode == 0 ? 0f : 45f)
                .zoom(mirrorFollowRootView.getLastZoomLevel())
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(position));
    }

    @RequiresPermission(allOf = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION})
    @Override
    public void changeNavigation(boolean enabled) {
        L.d(TAG, "changeNavigation: isEnableNaviView = " + enabled);
        if (googleMap != null) {
            if (enabled) {
                if (map != null) {
                    NavigationMap.followMyLocation(map, GoogleMapInfoManager.audioMode + 1, FollowMyLocationOptions.builder().setZoomLevel(16.0f).build());
                }
                googleMap.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? 2 : 1);
            }
            googleMap.setNavigationUiEnabled(enabled);
        }
        L.d(TAG, "carMarker = " + carMarker);
        if (carMarker != null) carMarker.setVisible(!enabled);
        if (googleMap != null) {
            googleMap.post(() -> getAllViews(googleMap));
        }
    }

    @Override
    public void getLocationPermission() {

    }

    public GoogleMap getMap() {
        return map;
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public void hideLogo() {
        L.d(TAG, "hideLogo");
        if (googleMap != null) {
            googleMap.post(() -> getAllViews(googleMap));
        }
    }

    public void initializeNavigationApi() {
        // Both requests run at the same time: the Navigator on a background thread and the
        // GoogleMap through NavigationView. Their callbacks can arrive in either order, which is
        // why both sides check isOnMapload and isGetNavigation.
        ThreadUtils.executeAsync(() -> getNaviApi(AppContext.getApplication()));
        getMapAsync((GoogleMap readyMap) -> {
            if (mirrorFollowRootView != null) {
                // The follow root view receives the map before the built-in controls are turned
                // off and before map is assigned here.
                mirrorFollowRootView.setGoogleMap(readyMap);
                mirrorFollowRootView.onMapReady();
            }
            // 关闭地图自带的控件
            readyMap.getUiSettings().setZoomControlsEnabled(false);
            readyMap.getUiSettings().setCompassEnabled(false);
            readyMap.getUiSettings().setMapToolbarEnabled(false);
            map = readyMap;
            applyTrafficAndMapTypeFromSp();
            // Stops only when both fine and coarse location are denied; if either is granted, the
            // theme, load callback, camera move and marker are set up.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            GoogleMapInfoManager.getInstance().requestLocationPermissionAll();
            mGoogleMapPresenter.updateMapTheme(map);
            map.setOnMapLoadedCallback(() -> {
                L.d(TAG, "onMapLoaded: ");
                // isOnMapload lets this body run once. NavigatorCallback also reads the flag to
                // decide whether it may toggle the my-location layer itself.
                if (isOnMapload) return;
                isOnMapload = true;
                // The my-location layer is turned on only while guidance is active, and only after
                // the Navigator has arrived; before that, isGetNavigation is false and the layer
                // is left as it is.
                mNavUiChangedListenerOnMapLoaded = isNaviUiEnabled -> {
                    L.d(TAG, "onNavigationUiChanged: isNaviUiEnabled=" + isNaviUiEnabled);
                    isNavigationUi = isNaviUiEnabled;
                    if (map != null && isGetNavigation)
                        map.setMyLocationEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                };
                googleMap.addOnNavigationUiChangedListener(mNavUiChangedListenerOnMapLoaded);
                googleMap.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                getAllViews(googleMap);
                mirrorFollowRootView.onMapLoaded();
                resetRoutePadding();
            });
            // Initial view: zoom 16 on the cached location and a marker with bearing 0, skipped
            // during guidance.
            if (LocationHelper.getLatLng() != null && !GoogleMapInfoManager.getInstance().isNavigationActive()) {
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationHelper.getLatLng(), 16f));
                updateCarMarker(LocationHelper.getLatLng(), 0f);
            }
            L.d(TAG, "onMapReady: ");
        });
    }

    public boolean onBackPressed() {
        // Returns the follow root view's answer, or false once onDestroy has cleared it.
        if (mirrorFollowRootView != null) {
            return mirrorFollowRootView.onBackPressed();
        }
        return false;
    }

    @SuppressLint("MissingPermission")
    public final void onCreate(Bundle savedInstanceState) {
        L.d(TAG, "onCreate: ");
        googleMap.onCreate(savedInstanceState);
        googleMap.onStart();
        if (GoogleMapInfoManager.getInstance().isNavigationActive()) changeNavigation(true);
    }

    public final void onDestroy() {
        // Order matters: cancel the toast, detach both UI listeners before destroying the
        // NavigationView, stop the animators so their listeners stop moving the marker and camera,
        // remove the marker, then release the follow root view and the manager and EventBus
        // registrations. googleMap is nulled last, which ends NavigatorCallback's retries.
        L.d(TAG, "onDestroy: ");
        handler.removeCallbacks(runnable);
        if (googleMap != null) {
            if (mNavUiChangedListenerInit != null) {
                googleMap.removeOnNavigationUiChangedListener(mNavUiChangedListenerInit);
                mNavUiChangedListenerInit = null;
            }
            if (mNavUiChangedListenerOnMapLoaded != null) {
                googleMap.removeOnNavigationUiChangedListener(mNavUiChangedListenerOnMapLoaded);
                mNavUiChangedListenerOnMapLoaded = null;
            }
            googleMap.onDestroy();
        }

        if (followAnimator != null) {
            followAnimator.cancel();
            followAnimator = null;
        }
        if (markerAnimator != null) {
            markerAnimator.cancel();
            markerAnimator = null;
        }

        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }

        mirrorFollowRootView.onNavigationDestroy();
        // locationProvider is set only once the Navigator has arrived, so it can still be null
        // here.
        if(locationProvider != null) locationProvider.removeLocationListener(locationListener);
        GoogleMapInfoManager.getInstance().removeMapListener(this);
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        mirrorFollowRootView.setGoogleMap(null);
        mirrorFollowRootView.setNavigator(null);
        mirrorFollowRootView.removeAllViews();
        mirrorFollowRootView.onDestroy();
        mirrorFollowRootView = null;

        if (mGoogleMapPresenter != null){
            mGoogleMapPresenter.destroy();
            mGoogleMapPresenter = null;
        }

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        googleMap = null;

    }

    //  EventBus的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String key) {
        // Receives every String posted to the default EventBus, on the main thread. Only the
        // follow key and the two map-preference keys cause any action; any other string is
        // ignored.
        if (TextUtils.equals(key, EVENT_BACK_TO_FOLLOW)) {
            if (mirrorFollowRootView != null) {
                mirrorFollowRootView.backToFollow();
            }
        } else if (TextUtils.equals(key, "event_google_map_traffic_changed") || TextUtils.equals(key, "event_google_map_type_changed")) {
            // 路况或地图类型变化时，动态刷新地图显示
            applyTrafficAndMapTypeFromSp();
        }
    }

    public void onItemClick(int id) {
        if (mirrorFollowRootView != null)
            mirrorFollowRootView.onItemClick(id);
    }

    public final void onLowMemory() {

    }

    public final void onPause() {
        L.d(TAG, "onPause: ");
        // Both googleMap and mirrorFollowRootView are dereferenced without checks, so this must
        // run before onDestroy.
        googleMap.onPause();
        mirrorFollowRootView.onPause();
    }

    /**
     * NavigatorCallback registers this with the road-snapped provider. Each fix updates
     * LocationHelper's static coordinates and stores the bearing in zoomLevel. Outside guidance it
     * also moves the car marker.
     */
    final RoadSnappedLocationProvider.LocationListener locationListener = new RoadSnappedLocationProvider.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            L.d(TAG, "onLocationChanged: " + location);
            LocationHelper.longitude = location.getLongitude();
            LocationHelper.latitude = location.getLatitude();
            GoogleMapInfoManager.getInstance().zoomLevel = location.getBearing();
            if (!GoogleMapInfoManager.getInstance().isNavigationActive())
                updateCarMarker(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
            // The marker has already been updated at this point; only the camera follow needs the
            // root view.
            if(mirrorFollowRootView == null) {
                L.e(TAG, "onLocationChanged: mirrorFollowRootView is null");
                return;
            }

            // 需要满足 锁车 + 车标跟随模式
            if (map != null && mirrorFollowRootView.isLockCar() && mirrorFollowRootView.isInFollowMode() && !GoogleMapInfoManager.getInstance().isNavigationActive() && !mirrorFollowRootView.isMoveMapChangeZoom()) {
                CameraPosition position = new CameraPosition.Builder().target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .bearing(GoogleMapInfoManager.lastMode == 0 ? 0f : location.getBearing())
                        .tilt(GoogleMapInfoManager.lastMode == 0 ? 0f : 45f)
                        .zoom(mirrorFollowRootView.getLastZoomLevel())
                        .build();
                animateFollowCamera(position);
            }
        }

        @Override
        public void onRawLocationUpdate(Location location) {

        }
    };
    /**
     * Set by NavigatorCallback.onNavigatorReady and read in onDestroy to remove locationListener.
     */
    RoadSnappedLocationProvider locationProvider;
    /**
     * Set in the first onMapLoaded; NavigatorCallback enables my-location only when this is true.
     */
    boolean isOnMapload = false;
    /**
     * Set true by NavigatorCallback when the Navigator arrives; gates setMyLocationEnabled in the
     * map-loaded UI listener.
     */
    boolean isGetNavigation = false;
    public final void onResume() {
        L.d(TAG, "onResume: ");
        googleMap.onResume();
        mirrorFollowRootView.onResume();
        // Reapplies the traffic and map-type preferences so changes made while paused take effect.
        applyTrafficAndMapTypeFromSp();
    }

    public final void onSaveInstanceState(Bundle outState) {
        googleMap.onSaveInstanceState(outState);
    }

    public void onSearchClick() {
        if (mirrorFollowRootView != null) {
            mirrorFollowRootView.onSearchClick();
        }
    }

    public final void onStart() {
        L.d(TAG, "onStart: ");
        googleMap.onStart();
    }

    public final void onStop() {
        L.d(TAG, "onStop: ");
        googleMap.onStop();
    }

    //用于更新地图底部的安全区域
    public void resetRoutePadding() {
        if (mirrorFollowRootView != null) {
            mirrorFollowRootView.resetRoutePadding();
        }
    }

    public void setSafeArea(int left, int top, int right, int bottom) {
        if (ct_root != null) {
            // Padding on ct_root insets the views laid out inside it by these pixel amounts.
            ct_root.setPadding(left, top, right, bottom);
        }
    }

    @Override
    public void showRouteView(boolean enable) {
        if (googleMap != null) {
            Navigator navigator = GoogleMapInfoManager.getInstance().getNavigator();
            if (navigator == null) {
                googleMap.post(() -> {
                    // Checked again inside the posted block because onDestroy may null googleMap
                    // before it runs.
                    if (googleMap != null)
                        googleMap.showRouteOverview();
                });
                return;
            }
            //导航期间不允许点击路线概览
            if(GoogleMapInfoManager.getInstance().isNavigationActive()) return;

            googleMap.post(() -> {
                if (googleMap != null) {
                    try {
                        List<RouteSegment> segments = navigator.getRouteSegments();

                        // Bounds are built only for two or more segments; with one segment, no
                        // segments or a null list, the SDK overview is used.
                        if (segments != null && segments.size() > 1) {
                            if (map != null) {
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                                // 当前位置 LatLng
                                builder.include(new LatLng(LocationHelper.latitude, LocationHelper.longitude));

                                // 途经点 LatLng
                                for (RouteSegment segment : segments) {
                                    LatLng dest = segment.getDestinationLatLng();
                                    // If a segment has no destination LatLng, its waypoint
                                    // position is used; a segment with neither is skipped.
                                    if (dest == null && segment.getDestinationWaypoint() != null) {
                                        dest = segment.getDestinationWaypoint().getPosition();
                                    }
                                    if (dest != null) {
                                        builder.include(dest);
                                    }
                                }

                                LatLngBounds bounds = builder.build();
                                // 80 is the padding in pixels kept between the bounds and the map
                                // edges.
                                map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 80));
                            } else {
                                googleMap.showRouteOverview();
                            }
                        } else {
                            googleMap.showRouteOverview();
                        }
                    } catch (Exception e) {
                        L.e(TAG, e);
                        googleMap.showRouteOverview();
                    }
                }
            });
        }
    }

    @Override
    public void updateMapTheme(boolean dark) {
        L.d(TAG, "updateMapTheme: isDarkMode = " + dark + "isNavigationUi:" + isNavigationUi);
        googleMap.setBackgroundColor(dark ? getContext().getColor(R.color.c_t30_google) : getContext().getColor(R.color.c_t31_google));
        googleMap.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? 2 : 1);
        googleMap.post(() -> getAllViews(googleMap));
    }

}//end of {@link GoogleMapView}
