/*
 * Hosts a Google Navigation SDK map inside a custom view and switches between a plain map and the
 * navigation UI on request. While no navigation runs, it keeps a car marker and the camera
 * following road-snapped location. Construction inflates the layout, then starts a navigator
 * request and an asynchronous map load. Each callback stores state (navigator, googleMap,
 * navigatorReady, mapLoaded) that the other callback and the location listener check before
 * acting. GoogleMapInfoManager supplies shared mode flags and calls back through the
 * MapChangeListener and MapEventListener methods, and EventBus strings reapply map settings or
 * return to follow mode. The host forwards lifecycle calls, from onRestoreState through onDestroy,
 * which tears down listeners, animators and the marker.
 */
package net.fennora.carman.google.map.view.virtual;

import android.Manifest;
import com.google.android.libraries.navigation.NavigationMap;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import app.galsatro.BridgeProxy;
import listener.MapChangeListener;
import listener.MapEventListener;
import app.mapview.MapThemePresenter;
import app.navi.google.GoogleMapInfoManager;
import app.location.LocationHelper;
import app.location.MapPreferences;
import app.location.ThemeManager2;
import app.location.WindowScaleUtils;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.FollowMyLocationOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.NavigationView;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.OnNavigationUiChangedListener;
import com.google.android.libraries.navigation.RoadSnappedLocationProvider;
import com.google.android.libraries.navigation.RouteSegment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.view.GoogleBleNaviVirtualView;
import net.fennora.carman.google.map.view.GoogleMapContent;
import net.fennora.carman.google.map.view.GoogleMapbleView;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GoogleMapByBle extends GoogleMapContent implements MapChangeListener, MapEventListener {
    private static final String TAG = "GoogleMapByBle";

    /**
     * Created on the constructing thread's looper and used only to post and cancel
     * feedbackRunnable.
     */
    private final Handler handler = new Handler();
    // 反馈
    private final Runnable feedbackRunnable = () -> {
        // Runs only if no navigator has arrived 6 s after construction, because onNavigatorReady
        // and onDestroy remove it. It shows one of two toasts, depending on whether location
        // permission is missing and no fix is cached.
        if (!BridgeProxy.getInstance().hasLocationPermission() && LocationHelper.getLatLng() == null) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.feedback_cannot_location));
        } else {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
        }
    };
    /**
     * Child container that receives the map, navigator, layout, safe area and theme changes. It
     * hosts either the navigation overlay or the plain overlay, and onDestroy nulls it.
     */
    private VirtualFollowRootView followRootView;
    private FusedLocationProviderClient locationClient;
    private RoadSnappedLocationProvider roadSnappedProvider;
    private GoogleMap googleMap;
    private NavigationView navigationView;
    private View bgView;
    /**
     * Set by showRouteView; while true, the location listener stops moving the camera so a route
     * overview stays in place.
     */
    private boolean routeShown;
    /**
     * Set once in the first map-loaded callback and never cleared, so that block runs at most once
     * per instance.
     */
    private boolean mapLoaded;
    /**
     * True once a navigator has arrived; the navigation-UI listener needs it before toggling
     * my-location.
     */
    private boolean navigatorReady;
    /**
     * Last state reported by the navigation-UI listeners; while true, the car marker is hidden.
     */
    private boolean navigationUiEnabled;
    private Marker carMarker;
    /**
     * Kept so that a new update can cancel a running 1 s animation before starting another;
     * onDestroy cancels both.
     */
    private ValueAnimator markerAnimator;
    private ValueAnimator cameraAnimator;
    private Context context;
    private ConstraintLayout rootLayout;
    private MapThemePresenter mapBinder;

    private int leftMargin;
    private int topMargin;
    private int rightMargin;
    private int bottomMargin;
    // 其他回调接口
    private OnNavigationUiChangedListener initialUiListener;
    private OnNavigationUiChangedListener naviUiListener;

    // 位置监听器
    private final RoadSnappedLocationProvider.LocationListener locationListener =
            new RoadSnappedLocationProvider.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Each road-snapped fix overwrites the static LocationHelper coordinates. The
                    // bearing is stored in the manager's zoomLevel field, which
                    // changeFollowMyLocation later reads back as a camera bearing.
                    L.d(TAG, "onLocationChanged: " + location);
                    LocationHelper.longitude = location.getLongitude();
                    LocationHelper.latitude = location.getLatitude();
                    GoogleMapInfoManager.getInstance().zoomLevel = location.getBearing();

                    // The custom marker is only moved while navigation is inactive.
                    if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                        updateCarMarker(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
                    }

                    if (googleMap != null && !GoogleMapInfoManager.getInstance().isNavigationActive() && !routeShown) {
                        // lastMode 0 gives a north-up flat camera (bearing 0, tilt 0); any other
                        // mode follows the heading with a 45° tilt. Zoom is always 16.
                        float bearing = GoogleMapInfoManager.lastMode == 0 ? 0 : location.getBearing();
                        float tilt = GoogleMapInfoManager.lastMode != 0 ? 45 : 0;

                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new LatLng(location.getLatitude(), location.getLongitude()))
                                .bearing(bearing)
                                .tilt(tilt)
                                .zoom(16f)
                                .build();
                        animateCameraTo(cameraPosition);
                    }
                }

                @Override
                public void onRawLocationUpdate(Location location) {}
            };
    public GoogleMapByBle(Context context) {
        this(context, null);
    }
    public GoogleMapByBle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public GoogleMapByBle(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
    /**
     * The shorter constructors all chain here. Views are looked up before initMap because the
     * map-ready callback calls followRootView.setGoogleMap.
     */
    public GoogleMapByBle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        inflate(context, R.layout.google_map_by_virtual_view, this);
        this.context = context;
        navigationView = findViewById(R.id.map_view);
        bgView = findViewById(R.id.bg_view);
        bgView.setBackgroundColor(ThemeManager2.INSTANCE.isDarkTheme() ? getContext().getColor(R.color.c_t30_google) : Color.TRANSPARENT);
        navigationView.setBackgroundColor(ThemeManager2.INSTANCE.isDarkTheme() ? 1 : 0);
        // The navigation UI starts in whatever state the manager reports, so a view created
        // mid-navigation opens with the UI on.
        navigationView.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
        initialUiListener = (isNaviUiEnabled) -> {
            L.d(TAG, "onNavigationUiChanged: isNavigationStarted = " + isNaviUiEnabled);
            navigationUiEnabled = isNaviUiEnabled;
            // Drops the bgView backdrop 3 ms after each UI state change.
            bgView.postDelayed(() -> bgView.setVisibility(GONE), 3);
        };
        navigationView.addOnNavigationUiChangedListener(initialUiListener);
        rootLayout = findViewById(R.id.ct_root);
        // An empty listener still makes the root clickable, so taps on it are consumed here
        // instead of passing to views behind.
        rootLayout.setOnClickListener(view -> {

        });

        // Starts the 6 s feedback timeout that onNavigatorReady cancels.
        handler.postDelayed(feedbackRunnable, 6000);
        locationClient = LocationServices.getFusedLocationProviderClient(context);

        followRootView = findViewById(R.id.fl_map_view);

        initMap();
        mapBinder = new MapThemePresenter( context, rootLayout);
    }

    /**
     * Requests the SDK navigator. On success it publishes the navigator to the manager and the
     * follow view, subscribes to road-snapped locations and turns off SDK overlays. On error it
     * asks again off the main thread, so requests repeat until one succeeds or onDestroy nulls
     * navigationView.
     */
    private void initNavigator(Application application) {
        NavigationApi.getNavigator(application, new NavigationApi.NavigatorListener() {
            @Override
            public void onNavigatorReady(Navigator navigator) {
                // navigationView is null after onDestroy, so a late callback returns here.
                if (navigator == null || navigationView == null) {
                    L.d(TAG, "onNavigatorReady: navigator is null");
                    return;
                }
                GoogleMapInfoManager.getInstance().setNavigator(navigator);
                navigatorReady = true;
                roadSnappedProvider = NavigationApi.getRoadSnappedLocationProvider(application);
                if(roadSnappedProvider != null){
                    roadSnappedProvider.addLocationListener(locationListener);
                }
                navigationView.setEtaCardEnabled(false); //禁用ETA
                navigationView.setRecenterButtonEnabled(false); //禁用中心
                navigationView.setTrafficIncidentCardsEnabled(false); //禁用交通信息
                navigationView.setTrafficPromptsEnabled(false); //禁用交通提示
                navigationView.setHeaderEnabled(false); //禁用顶部导航栏
                // If the map has not loaded yet, my-location and the UI state are left to the
                // map-loaded path and naviUiListener.
                if(googleMap != null && mapLoaded){
                    googleMap.setMyLocationEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                    navigationView.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());//全局启动导航
                }
                navigationView.setReportIncidentButtonEnabled(false); //禁用事件上报
                if (followRootView != null) {
                    followRootView.setNavigator(navigator);
                }

                // Outside navigation, day or night is forced from the app theme; during
                // navigation, changeNavigation and updateMapTheme set it.
                if(!GoogleMapInfoManager.getInstance().isNavigationActive()){ //未导航
                    L.d(TAG,"navigator.isGuidanceRunning():"+ navigator.isGuidanceRunning());
                    //初始化设置白天黑夜
                    navigationView.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? NavigationView.ForceNightMode.FORCE_NIGHT : NavigationView.ForceNightMode.FORCE_DAY);
                }
                handler.removeCallbacks(feedbackRunnable);
                if(navigationView == null) return;
                // Posted to the view's queue so the sweep runs after the current UI-thread work
                // instead of inside this callback.
                navigationView.post(() -> {
                    GoogleMapByBle.this.hideChildViews(navigationView);
                });
            }
            @Override
            public void onError(int errorCode){
                L.d(TAG,"onError: "+errorCode);
                if(navigationView == null) return;
                ThreadUtils.executeAsync(() -> {
                    GoogleMapByBle.this.initNavigator(application);
                });
            }
        });
    }
    /**
     * Depth-first walk that hides every ImageView and Button leaf under vg. Nested ViewGroups are
     * descended into but stay visible, and views added after a sweep are not touched until the
     * next call.
     */
    private void hideChildViews( final ViewGroup vg) {
        if(vg == null) return;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View child = vg.getChildAt(i);
            if (child instanceof ViewGroup) {
                hideChildViews((ViewGroup) child);
            } else if (child instanceof ImageView || child instanceof Button) {
                child.setVisibility(GONE);
            }
        }
    }
    /**
     * Does nothing until googleMap is set. The first call creates the flat car marker; later calls
     * glide it over 1 s from its current position and rotation to the new ones. Visibility follows
     * navigationUiEnabled on every call.
     */
    private void updateCarMarker(LatLng latLng, float bearing) {
        if (googleMap == null) {
            return;
        }
        if (carMarker == null) {
            carMarker = googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.direction))
                    .flat(true)
                    .anchor(0.5f, 0.65f)
                    .rotation(bearing));
            carMarker.setVisible(!navigationUiEnabled);
        } else {
            carMarker.setVisible(!navigationUiEnabled);
            // Cancelling first means a new fix restarts from wherever the marker currently is, not
            // from the previous target.
            if (markerAnimator != null) {
                markerAnimator.cancel();
            }

            LatLng start = carMarker.getPosition();
            float startBearing = carMarker.getRotation();

            // Wraps the turn into -180..180 so the marker takes the short way. From 350° to 10°,
            // the raw diff -340 becomes 20, and rotation ends at 370, the same heading as 10°.
            float bearingDiff = bearing - startBearing;
            if (bearingDiff > 180) bearingDiff -= 360;
            if (bearingDiff < -180) bearingDiff += 360;

            final float finalBearingDiff = bearingDiff;

            markerAnimator = ValueAnimator.ofFloat(0f, 1f);
            markerAnimator.setDuration(1000);
            markerAnimator.setInterpolator(new LinearInterpolator());
            markerAnimator.addUpdateListener(animation -> {
                // Guards frames that would run after the marker has been removed.
                if (carMarker == null) {
                    return;
                }
                float fraction = (float) animation.getAnimatedValue();
                // Linear interpolation of raw latitude and longitude. At fraction 0.5 from (10,
                // 20) to (12, 24), the marker sits at (11, 22).
                carMarker.setPosition(new LatLng(
                        start.latitude + (latLng.latitude - start.latitude) * fraction,
                        start.longitude + (latLng.longitude - start.longitude) * fraction));
                carMarker.setRotation(startBearing + (finalBearingDiff * fraction));
            });
            markerAnimator.start();
        }
    }
    /**
     * Hand-rolled 1 s camera glide from the current pose to targetPosition, applied with
     * moveCamera on each frame. googleMap must be non-null when this is called, since the start
     * pose is read from it directly.
     */
    private void animateCameraTo(CameraPosition targetPosition) {
        if (cameraAnimator != null) {
            cameraAnimator.cancel();
        }
        // The start pose is captured once, so every frame interpolates from it, not from the
        // camera's live position.
        CameraPosition currentPosition = googleMap.getCameraPosition();
        // Uses the same -180..180 wrap as the marker, so a change from 10° to 350° turns -20°
        // rather than 340°.
        float bearingDiff = targetPosition.bearing - currentPosition.bearing;
        if (bearingDiff > 180) {
            bearingDiff -= 360;
        } else if (bearingDiff < -180) {
            bearingDiff += 360;
        }
        final float finalBearingDiff = bearingDiff;
        cameraAnimator = ValueAnimator.ofFloat(0f, 1f);
        cameraAnimator.setDuration(1000); // 1秒动画时间
        cameraAnimator.setInterpolator(new LinearInterpolator());

        cameraAnimator.addUpdateListener(animation -> {
            if (googleMap == null) {
                return;
            }
            float fraction = (float) animation.getAnimatedValue();

            // 插值计算当前位置，倾斜和缩放直接取目标值
            CameraPosition newPosition = new CameraPosition.Builder()
                    .target(new LatLng(
                            currentPosition.target.latitude + (targetPosition.target.latitude - currentPosition.target.latitude) * fraction,
                            currentPosition.target.longitude + (targetPosition.target.longitude - currentPosition.target.longitude) * fraction
                    ))
                    .bearing(currentPosition.bearing + (finalBearingDiff * fraction))
                    .tilt(targetPosition.tilt)
                    .zoom(targetPosition.zoom)
                    .build();

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(newPosition));
        });


        cameraAnimator.start();
    }

    @Override
    public void changeFollowMyLocation(int location) {
        L.ps(TAG, "changeFollowMyLocation: topDown="+location);
        if(followRootView !=null){
            followRootView.changeFollowMyLocation(location);
        }
        // 直接根据位置设置相机
        if (googleMap != null && LocationHelper.getLatLng() != null) {
            if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                float bearing = GoogleMapInfoManager.lastMode == 0 ? 0 : GoogleMapInfoManager.getInstance().zoomLevel;
                float tilt = GoogleMapInfoManager.lastMode != 0 ? 45 : 0;
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(LocationHelper.getLatLng())
                        .bearing(bearing)
                        .tilt(tilt)
                        .zoom(16f)
                        .build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
            }
        }
    }

    @Override
    public void changeNavigation(boolean isEnableNaviView) {
        L.d(TAG, "changeNavigation: isEnableNaviView=" + isEnableNaviView);
        // The UI-changed listeners hide bgView again 3 ms after the SDK reports the new state.
        bgView.setVisibility(VISIBLE);
        // 设置导航UI
        if (navigationView != null) {
            navigationView.setNavigationUiEnabled(isEnableNaviView);

            if (isEnableNaviView) {
                // 设置导航时的相机模式
                if (googleMap != null) {
                    int cameraMode = GoogleMapInfoManager.audioMode + 1;
                    FollowMyLocationOptions followOptions = FollowMyLocationOptions
                            .builder()
                            .setZoomLevel(16f)
                            .build();
                    NavigationMap.followMyLocation(googleMap, cameraMode, followOptions);
                }
                //设置白天黑夜
                navigationView.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? NavigationView.ForceNightMode.FORCE_NIGHT : NavigationView.ForceNightMode.FORCE_DAY);
            }
        }
        //更新标记
        L.d(TAG, "carMarker = " + carMarker);
        if (carMarker != null) {
            carMarker.setVisible(!isEnableNaviView);
        }
        // 隐藏导航视图中的一些按钮
        if(navigationView != null){
            navigationView.post(() -> {
                GoogleMapByBle.this.hideChildViews(navigationView);
            });
        }
    }

    @Override
    public void getLocationPermission() {
        if(followRootView != null){
            followRootView.getLocationPermission();
        }
    }

    /**
     * Null until the map-ready callback has run.
     */
    public GoogleMap getMap() {
        return googleMap;
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public void hideLogo() {
        L.d(TAG, "hideLogo");
        if(navigationView != null){
            navigationView.post(() -> {
                GoogleMapByBle.this.hideChildViews(navigationView);
            });
        }
    }

    public void loadMap(OnMapReadyCallback mapReadyCallback) {
        navigationView.getMapAsync(mapReadyCallback);
    }

    /**
     * Starts both asynchronous setups: the navigator request and the map load. The map-ready
     * callback turns off zoom, compass and toolbar and applies stored traffic and map type. It
     * then returns early when neither fine nor coarse location is granted; only with one of them
     * does it apply the theme and install the map-loaded callback. naviUiListener can call initMap
     * again, which repeats both requests.
     */
    public void initMap() {
        initNavigator(AppContext.getApplication());
        loadMap((googleMap) -> {
            followRootView.setGoogleMap(googleMap);
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            // Assigned before applyTrafficAndMapType, which returns early while googleMap is null.
            GoogleMapByBle.this.googleMap = googleMap;
            applyTrafficAndMapType();
            // With neither permission, the theme and map-loaded setup are skipped, so mapLoaded
            // stays false; the marker then appears only through later location fixes.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

                    return;
            }else{
                GoogleMapInfoManager.getInstance().requestLocationPermissionAll();
                //更新地图主题
                mapBinder.updateMapTheme(googleMap);
                //地图加载完成监听
                GoogleMapByBle.this.googleMap.setOnMapLoadedCallback(() -> {
                    L.d(TAG, "onMapLoaded: ");
                    if (!mapLoaded) {
                        mapLoaded = true;
                        // Without a cached fix, the camera and marker wait for the first
                        // road-snapped location.
                        if (LocationHelper.getLatLng() != null) {
                            //移动到当前位置
                            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(LocationHelper.getLatLng(), 16));
                            //新添加车辆位置
                            updateCarMarker(LocationHelper.getLatLng(), 0);
                        }
                        //移除旧的监听
                        if(naviUiListener != null){
                            navigationView.removeOnNavigationUiChangedListener(naviUiListener);
                            naviUiListener = null;
                        }

                        // Replaces any earlier listener so only one is registered. It records the
                        // UI state and drops bgView. Once the navigator is ready, it syncs
                        // my-location with the navigation flag. When the UI turns on while the
                        // manager reports navigation inactive, it reruns initMap.
                        naviUiListener = (isNaviUiEnabled) -> {
                            L.d(TAG, "onNavigationUiChanged: isNaviUiEnabled=" +isNaviUiEnabled);
                            navigationUiEnabled =  isNaviUiEnabled;
                            bgView.postDelayed(()-> bgView.setVisibility(GONE),3);
                            if(GoogleMapByBle.this.googleMap != null && navigatorReady){
                                GoogleMapByBle.this.googleMap.setMyLocationEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                            }
                            if(!GoogleMapInfoManager.getInstance().isNavigationActive() && isNaviUiEnabled)
                                GoogleMapByBle.this.initMap(); // 整个界面需要重新加载一遍
                        };
                        navigationView.addOnNavigationUiChangedListener(naviUiListener);
                        // 设置导航UI默认状态
                        navigationView.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                        hideChildViews(navigationView);
                        if (followRootView != null) {
                            followRootView.onMapLoaded();
                        }
                    }
                });
            }

            L.d(TAG, "onMapReady: ");
        });
    }

    /**
     * Reads stored traffic and satellite preferences (defaults: traffic on, satellite off) and
     * applies them. Satellite takes effect only while GoogleMapInfoManager.enabled is true. Called
     * after the map is ready, on resume, and on the two preference-change events.
     */
    private void applyTrafficAndMapType() {
        if (googleMap == null || context == null) {
            L.d(TAG, "applyTrafficAndMapTypeFromSp error: map or context maybe null");
            return;
        }
        boolean traffic = MapPreferences.getBoolean(context, "sp_google_map_show_traffic", true);
        boolean satellite = MapPreferences.getBoolean(context, "sp_google_map_show_satellite", false);
        L.d(TAG, "traffic: " + traffic + ", satellite: " + satellite);
        googleMap.setTrafficEnabled(traffic);
        // 4 为混合卫星图，1 为普通地图
        googleMap.setMapType(satellite && GoogleMapInfoManager.enabled ? 4 : 1);
    }

    @Override
    public void setRefreshEnabled(boolean isNavigationStarted) {
        L.ps(TAG, "changeMap: isNavigationStarted=" + isNavigationStarted);
        if (isNavigationStarted) {
            if (followRootView.getTopView() instanceof GoogleBleNaviVirtualView) return;
            GoogleBleNaviVirtualView naviVirtualView = new GoogleBleNaviVirtualView(getContext());
            followRootView.removeAllViews();
            followRootView.addView(naviVirtualView);
        } else {
            if (followRootView.getTopView() instanceof GoogleMapbleView) return;
            followRootView.removeAllViews();
            followRootView.addView(new GoogleMapbleView(getContext()));
        }
    }

    @Override
    public final void onRestoreState(Bundle savedInstanceState) {
        L.d(TAG, "onCreate: ");
        navigationView.onCreate(savedInstanceState);
        navigationView.onStart();
        GoogleMapInfoManager.getInstance().addMapListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onPause() {
        L.d(TAG, "onPause: ");
        navigationView.onPause();
    }

    @Override
    public final void onResume() {
        L.d(TAG, "onResume: ");
        navigationView.onResume();
        // Reapplies traffic and map type so preference changes made while paused take effect.
        applyTrafficAndMapType();

    }

    @Override
    public final void onStop() {
        L.d(TAG, "onStop: ");
        navigationView.onStop();
    }
    @Override
    public final void onDestroy() {
        L.d(TAG, "onDestroy: ");
        // 清理动画
        if (cameraAnimator != null) {
            cameraAnimator.cancel();
            cameraAnimator = null;
        }

        if (markerAnimator != null) {
            markerAnimator.cancel();
            markerAnimator = null;
        }
        followRootView.onNavigationDestroy();
        // 清理标记
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }

        handler.removeCallbacks(feedbackRunnable);

        // 销毁导航视图
        if(navigationView != null){
            if (initialUiListener != null) {
                navigationView.removeOnNavigationUiChangedListener(initialUiListener);
                this.initialUiListener = null;
            }
            if (naviUiListener != null) {
                navigationView.removeOnNavigationUiChangedListener(naviUiListener);
                this.naviUiListener = null;
            }
            navigationView.onDestroy();
        }
        GoogleMapInfoManager.getInstance().removeMapListener(this);
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        if (roadSnappedProvider != null) {
            roadSnappedProvider.removeLocationListener(locationListener);
        }
        // Clears the follow view's map and navigator references before it is destroyed and
        // dropped.
        followRootView.setGoogleMap(null);
        followRootView.setNavigator(null);
        followRootView.removeAllViews();
        followRootView.onDestroy();
        followRootView = null;
        if(mapBinder != null) {
            mapBinder.destroy();
            mapBinder = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        this.navigationView = null;
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String eventStr) {
        if (TextUtils.equals(eventStr, "event_back_to_follow")) {
            if(followRootView != null) {
                followRootView.backToFollow();
            }
        }else if(TextUtils.equals(eventStr,"event_google_map_traffic_changed")
                || TextUtils.equals(eventStr,"event_google_map_type_changed")) {
            applyTrafficAndMapType();
        }

    }

    @Override
    public void updateLayout(int width, int height, int topDown, int leftRight, int bot, int leftMargin, int topMargin) {
        this.leftMargin = leftMargin;
        this.topMargin = leftRight;
        this.rightMargin = topDown;
        this.bottomMargin = bot;

        if (followRootView != null) {
            followRootView.post(() ->
                    followRootView.setLayoutParams
                            (width, height, topDown, leftRight, bot, leftMargin, topMargin));
        }
    }
    @Override
    public void setSafeArea(int left, int top, int right, int bottom) {
        super.setSafeArea(left, top, right, bottom);
        if (followRootView != null) {
            followRootView.post(() ->
                    followRootView.setSafeArea(left, top, right, bottom));
        }
    }
    @Override
    public void showRouteView(boolean isShow) {
        L.d(TAG, "showRouteView: ");
        if (navigationView == null) {
            return;
        }
        // Recorded before any early return, so hiding the route lets the next location fix resume
        // camera following.
        this.routeShown = isShow;
        if (isShow) {
            // Without a navigator there are no segments to fit, so the SDK overview is used.
            Navigator navigator = GoogleMapInfoManager.getInstance().getNavigator();
            if (navigator == null) {
                navigationView.post(() -> {
                    if(navigationView != null) {
                        navigationView.showRouteOverview();
                    }
                });
                return;
            }
            // During active navigation nothing more is done; only routeShown changes.
            if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                navigationView.post(() -> {
                    if(navigationView == null) return;
                    try {
                        List<RouteSegment> segments = navigator.getRouteSegments();
                        // Fitting needs more than one segment; with one or none, the SDK overview
                        // is used instead.
                        if (segments != null && segments.size() > 1) {
                            if(googleMap != null){
                                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                                // Bounds start at the cached current location and add each segment
                                // end, using its waypoint's position when the end LatLng is null.
                                // A fix at (1, 1) and ends at (2, 3) and (0, 2) give bounds from
                                // (0, 1) to (2, 3), animated in with 80 px padding.
                                builder.include(new LatLng(LocationHelper.latitude, LocationHelper.longitude));
                                for (RouteSegment segment : segments) {
                                    LatLng latLng = segment.getDestinationLatLng();
                                    if (latLng == null && segment.getDestinationWaypoint() != null) {
                                        latLng = segment.getDestinationWaypoint().getPosition();
                                    }
                                    if (latLng != null) {
                                        builder.include(latLng);
                                    }
                                }
                                googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));

                            }else {
                                // Cancelling the hand-rolled camera glide keeps its remaining
                                // frames from overriding the overview.
                                if (cameraAnimator != null) {
                                    cameraAnimator.cancel();
                                }
                                navigationView.showRouteOverview();
                            }

                        } else {
                            if (cameraAnimator != null) {
                                cameraAnimator.cancel();
                            }
                            navigationView.showRouteOverview();
                        }

                    } catch (Exception e) {
                        // Any failure while reading segments also falls back to the SDK overview.
                        L.e(TAG, e);
                        navigationView.showRouteOverview();
                    }
                });
            }
        }
    }

    @Override
    public void updateMapTheme(boolean isDarkMode) {
        L.d(TAG, "updateMapTheme: isDarkMode=" + isDarkMode +"   ,googleMap:"+ navigationView);
        if(followRootView != null){
            followRootView.updateMapTheme(isDarkMode);
        }
        if(!GoogleMapInfoManager.getInstance().isNavigationActive() && !navigationUiEnabled) return;
        navigationView.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? NavigationView.ForceNightMode.FORCE_NIGHT : NavigationView.ForceNightMode.FORCE_DAY);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // 将 mapView 放大到逻辑尺寸，内容渲染密度提高，再通过缩放还原到 container 显示范围
        // 仅在缩放系数大于 1 时执行
        if (getContext() instanceof Activity || navigationView == null || w == 0 || h == 0) return;

        float scaleFactor = WindowScaleUtils.getScaleFactor(getContext());
        if (scaleFactor <= 1.0f) return;

        // A 1000x600 container with scale factor 1.5 gives a 1500x900 map view, scaled by about
        // 0.667 back to 1000x600 on screen.
        int mapWidth = (int) (w * scaleFactor);
        int mapHeight = (int) (h * scaleFactor);

        ViewGroup.LayoutParams lp = navigationView.getLayoutParams();
        if (lp instanceof ConstraintLayout.LayoutParams) {
            ConstraintLayout.LayoutParams cp = (ConstraintLayout.LayoutParams) lp;
            cp.width = mapWidth;
            cp.height = mapHeight;
            // -1 is ConstraintLayout's unset value. The larger view is then held only by its start
            // and top constraints, so it is not stretched or centred.
            cp.endToEnd = -1;
            cp.bottomToBottom = -1;
        } else {
            lp.width = mapWidth;
            lp.height = mapHeight;
        }
        navigationView.setLayoutParams(lp);

        // A pivot at the origin keeps the scaled-down view aligned to the container's top-left
        // corner.
        navigationView.setPivotX(0f);
        navigationView.setPivotY(0f);
        navigationView.setScaleX(1.0f / scaleFactor);
        navigationView.setScaleY(1.0f / scaleFactor);

        L.d(TAG, "onSizeChanged: container=" + w + "x" + h
                + ", mapView=" + mapWidth + "x" + mapHeight
                + ", scale=" + (1.0f / scaleFactor));
    }
}
