/*
 * Hosts a Navigation SDK NavigationView as a custom map view and keeps it in step with the shared
 * GoogleMapInfoManager singleton, which holds the navigator, the follow mode and whether
 * navigation is active. The constructor inflates the layout, registers with the manager and starts
 * a 6-second timeout, then initMap fetches the navigator and the GoogleMap in parallel. Once the
 * map is ready and loaded, it centres on the cached location and attaches a navigation-UI
 * listener. When the navigator is ready, road-snapped location updates drive a car marker and a
 * follow camera while navigation is inactive. The host must forward the lifecycle calls from
 * onCreate through onDestroy, and many callbacks null-check navigationView or followRootView
 * because onDestroy clears both.
 */
package net.fennora.carman.google.map.view.virtual;

import android.Manifest;
import com.google.android.libraries.navigation.NavigationMap;
import android.animation.ValueAnimator;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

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

import java.util.List;

import app.location.LocationHelper;
import app.location.MapPreferences;
import app.location.ThemeManager2;
import app.galsatro.BridgeProxy;
import listener.MapChangeListener;
import listener.MapEventListener;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.OnMapReadyCallback;
import app.mapview.MapThemePresenter;
import app.navi.google.GoogleMapInfoManager;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.view.GoogleMapContent;
import net.fennora.carman.google.map.view.GoogleMapVirtualView;
import net.fennora.carman.google.map.view.GoogleNaviSimpleVirtualView;
import net.fennora.carman.google.map.view.GoogleNaviVirtualView;
import net.fennora.carman.google.map.view.GoogleSimpleMapVirtualView;
import net.fennora.carman.utils.L;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both listener interfaces so GoogleMapInfoManager can push follow-mode, navigation,
 * route, theme and layout changes into this view. It is registered as a map-view listener in the
 * constructor and as a map listener only in onCreate; onDestroy removes both.
 */
public class GoogleMapByVirtual extends GoogleMapContent implements MapChangeListener, MapEventListener {
    private static final String TAG = "GoogleMapByVirtual";
    /**
     * The no-argument Handler binds to the looper of the constructing thread; it only schedules
     * and cancels timeoutRunnable.
     */
    private final Handler handler = new Handler();
    private View backgroundView;
    private NavigationView navigationView;
    private ConstraintLayout rootLayout;
    private VirtualFollowRootView followRootView;
    private Context context;
    private OnNavigationUiChangedListener initialNavListener;
    private OnNavigationUiChangedListener mapLoadedNavListener;
    private FusedLocationProviderClient locationClient;
    private GoogleMap googleMap;
    private int mapPaddingLeft = 0;
    private int mapPaddingTop = 0;
    private int mapPaddingRight = 0;
    private int mapPaddingBottom = 0;
    /**
     * Set by showRouteView for both true and false; while true, location updates still move the
     * car marker but no longer re-centre the camera.
     */
    private boolean  routeShown = false;
    private Marker carMarker;
    private ValueAnimator cameraAnimator;
    private ValueAnimator carMarkerAnimator;
    private MapThemePresenter mapHelper;
    /**
     * Makes the first-load work in the onMapLoaded callback run only once. It stays true if
     * initMap runs again, so a later load callback returns at once. onNavigatorReady also checks
     * it before touching the my-location layer.
     */
    private boolean mapLoaded = false;
    /**
     * Set once in onNavigatorReady; the map-loaded UI listener toggles the my-location layer only
     * after this is true.
     */
    private boolean navigatorReady = false;
    /**
     * Last value reported by either navigation-UI listener; it hides the car marker while true and
     * lets updateMapTheme apply forced night mode.
     */
    private boolean navigationUiActive = false;
    /**
     * Posted for 6 seconds by the constructor and removed in onNavigatorReady and onDestroy, so it
     * fires only if the navigator never became ready. The network message is shown when permission
     * is granted or a cached location exists; otherwise the cannot-locate message is shown.
     */
    private final Runnable timeoutRunnable = () -> {
        BridgeProxy.getInstance().showToast(
                BridgeProxy.getInstance().hasLocationPermission() || LocationHelper.getLatLng() != null ?
                        getContext().getString(R.string.stander_network_avoid) :
                        getContext().getString(R.string.feedback_cannot_location));
    };

    /**
     * All shorter constructors chain down to the four-argument one, passing null attributes and
     * zero style values.
     */
    public GoogleMapByVirtual(Context context) {
        this(context, null);
    }

    public GoogleMapByVirtual(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleMapByVirtual(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The layout must be inflated before any findViewById. followRootView must be found before
     * initMap, because the map-ready callback returns early when it is null. mapHelper is assigned
     * after initMap starts, and the map-ready callback later calls it to style the map.
     */
    public GoogleMapByVirtual(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Registered before the layout exists; onDestroy is the only place it is removed.
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        inflate(context, R.layout.google_map_by_virtual_view, this);
        this.context = context;
        navigationView = findViewById(R.id.map_view);
        backgroundView = findViewById(R.id.bg_view);
        // A color of 0 is fully transparent, so the background view only tints the map in dark
        // theme.
        backgroundView.setBackgroundColor(ThemeManager2.INSTANCE.isDarkTheme() ? getContext().getColor(R.color.c_t30_google) : 0);
        navigationView.setBackgroundColor(ThemeManager2.INSTANCE.isDarkTheme() ? 1 : 0);
        // The navigation UI starts enabled only if the manager already reports active navigation.
        navigationView.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());

        // On any navigation-UI change, the background view is hidden 3 ms later and the new state
        // is recorded for the marker and theme logic.
        initialNavListener = isNavigationStarted -> {
            L.d(TAG, "onNavigationUiChanged: isNavigationStarted = " + isNavigationStarted);
            backgroundView.postDelayed(() -> backgroundView.setVisibility(GONE), 3);
            navigationUiActive = isNavigationStarted;
        };
        navigationView.addOnNavigationUiChangedListener(initialNavListener);
        rootLayout = findViewById(R.id.ct_root);
        // An empty click listener makes the root clickable, so taps on empty areas are consumed
        // here instead of reaching views behind it.
        rootLayout.setOnClickListener(v1 -> {});

        //6秒内导航器未就绪则提示定位失败
        handler.postDelayed(timeoutRunnable, 6000);
        // Obtained here but not read anywhere else in this class.
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        followRootView = findViewById(R.id.fl_map_view);
        initMap();
        //初始化主题助手
        mapHelper = new MapThemePresenter(context, rootLayout);
    }

    public void requestMap(OnMapReadyCallback callback) {
        navigationView.getMapAsync(callback);
    }

    /**
     * Starts two independent asynchronous requests: the navigator through initNavigator and the
     * GoogleMap through requestMap. Either may finish first, so both paths check the other's flag
     * (mapLoaded, navigatorReady) before syncing the my-location layer. The map-loaded UI listener
     * can call this again.
     */
    public void initMap() {
        initNavigator(AppContext.getApplication());
        requestMap(googleMap -> {
            // A null followRootView means onDestroy has already run, so a late map callback does
            // nothing.
            if (followRootView == null) {
                return;
            }
            followRootView.setGoogleMap(googleMap);

            // 禁用所有默认 UI 元素，避免出现默认的定位按钮
            googleMap.getUiSettings().setZoomControlsEnabled(false);
            googleMap.getUiSettings().setCompassEnabled(false);
            googleMap.getUiSettings().setMapToolbarEnabled(false);
            this.googleMap = googleMap;

            // Apply saved traffic and map type settings
            applyTrafficAndMapType();

            // Posted so SDK-added images and buttons are hidden after the current message
            // finishes.
            post(() -> hideImageViews(navigationView));
            // Theming and the load callback are installed only when fine or coarse location is
            // granted at this moment. Without either permission, the map keeps its default style
            // and never runs the first-load logic.
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                GoogleMapInfoManager.getInstance().requestLocationPermissionAll();
                // 设置地图主题
                mapHelper.updateMapTheme(googleMap);
                this.googleMap.setOnMapLoadedCallback(() -> {
                    L.d(TAG, "onMapLoaded: ");
                    if (mapLoaded) return;
                    mapLoaded = true;

                    // 第一次地图加载完成时，在当前位置作为地图中心，设置缩放等级，添加标记并执行放大动画
                    if (LocationHelper.getLatLng() != null) {
                        // 设置相机位置和缩放
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                                LocationHelper.getLatLng(), 16));

                        // 添加标记
                        animateCarMarker(LocationHelper.getLatLng(), 0);

                    }

                    // Removes any earlier copy before adding a new one, so only one map-loaded UI
                    // listener stays registered on the view.
                    if(mapLoadedNavListener != null) {
                        navigationView.removeOnNavigationUiChangedListener(mapLoadedNavListener);
                        mapLoadedNavListener = null;
                    }

                    // Runs on every navigation-UI change. It hides the background view, and once
                    // the navigator is ready it enables the my-location dot only during active
                    // navigation, leaving the custom car marker as the indicator otherwise. If the
                    // UI turned on while the manager says navigation is not active, initMap runs
                    // again.
                    mapLoadedNavListener = isNaviUiEnabled -> {
                        L.d(TAG, "onNavigationUiChanged: isNaviUiEnabled=" + isNaviUiEnabled);
                        navigationUiActive = isNaviUiEnabled;
                        backgroundView.postDelayed(() -> backgroundView.setVisibility(GONE), 3);
                        if (this.googleMap != null && navigatorReady) {
                            this.googleMap.setMyLocationEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                        }
                        if(!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                            if(isNaviUiEnabled && navigationView != null) {
                                initMap();
                                return;
                            }
                        }
                    };
                    navigationView.addOnNavigationUiChangedListener(mapLoadedNavListener);
                    // Re-applies the manager's navigation state after the listener is attached, so
                    // this listener sees the resulting UI change.
                    navigationView.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                    hideImageViews(navigationView);

                    // Lets the follow container start its own work now that map tiles have loaded.
                    if(followRootView != null)
                        followRootView.onMapLoaded();
                    resetRoutePadding();
                });
                L.d(TAG, "onMapReady: ");
            }
        });
    }

    public GoogleMap getMap() {
        return googleMap;
    }

    /**
     * Delegates to the follow container; it does nothing before the view is found or after
     * onDestroy.
     */
    public void resetRoutePadding() {
        if(followRootView != null) {
            followRootView.resetRoutePadding();
        }
    }

    /**
     * The mode is always forwarded to followRootView. The camera is reset only when a map and a
     * cached location exist and navigation is not active. The camera pose reads
     * GoogleMapInfoManager.lastMode rather than the mode argument: lastMode 0 gives bearing 0 and
     * tilt 0, and any other value uses the manager's zoomLevel field as the bearing with tilt 45,
     * all at zoom 16.
     */
    @Override
    public void changeFollowMyLocation(int mode) {
        L.d(TAG, "changeFollowMyLocation: topDown=" + mode);
        if(followRootView != null)
            followRootView.changeFollowMyLocation(mode);

        if (googleMap  == null ||  LocationHelper.getLatLng() == null  ||  GoogleMapInfoManager.getInstance().isNavigationActive()) {
            return;
        }

        {
            //还原
            CameraPosition position = new CameraPosition.Builder()
                    .target(LocationHelper.getLatLng())
                    .bearing(GoogleMapInfoManager.lastMode == 0 ? 0 : GoogleMapInfoManager.getInstance().zoomLevel)
                    .tilt(GoogleMapInfoManager.lastMode == 0 ? 0 : 45)
                    .zoom(16)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(position));
        }
    }

    /**
     * The background view is shown first; the navigation-UI listeners hide it again 3 ms after the
     * resulting UI change. When enabling, the camera follows the location with lastMode + 1
     * (lastMode 0 passes 1) at zoom 16. Night mode is forced to 2 in dark theme and 1 otherwise.
     */
    @Override
    public void changeNavigation(boolean isEnableNaviView) {
        L.d(TAG, "changeNavigation: isEnableNaviView="+isEnableNaviView);
        backgroundView.setVisibility(VISIBLE);
        if (navigationView != null) {
            navigationView.setNavigationUiEnabled(isEnableNaviView);
            if(isEnableNaviView) {
                if (googleMap != null) {
                    NavigationMap.followMyLocation(googleMap, GoogleMapInfoManager.lastMode + 1, FollowMyLocationOptions.builder().setZoomLevel(16f).build());
                }
                navigationView.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? 2 : 1);
            }
        }

        L.d(TAG, "carMarker = " + carMarker);
        // The car marker and the SDK navigation UI are mutually exclusive: the marker is visible
        // only while the navigation view is disabled.
        if(carMarker != null) {
            carMarker.setVisible(!isEnableNaviView);
        }

        if(navigationView!=null){
            navigationView.post(() -> hideImageViews(navigationView));
        }
    }

    /**
     * Delegates to the follow container, if it still exists.
     */
    @Override
    public void getLocationPermission() {
        if (followRootView != null) {
            followRootView.getLocationPermission();
        }
    }

    @Override
    public String getPackageName() {
        return context.getPackageName();
    }

    /**
     * Hiding is posted onto the navigation view's queue so it runs after any pending layout of SDK
     * children.
     */
    @Override
    public void hideLogo() {
        L.d(TAG, "hideLogo");
        if (navigationView != null) {
            navigationView.post(() -> hideImageViews(navigationView));
        }
    }

    // Road-snapped location updates
    private RoadSnappedLocationProvider roadSnappedProvider;
    /**
     * Only onLocationChanged acts; raw, unsnapped updates are ignored. Each snapped fix overwrites
     * LocationHelper's static latitude and longitude, which changeFollowMyLocation and
     * showRouteView read later. The bearing is stored in the manager's zoomLevel field, and
     * changeFollowMyLocation later uses that field as a camera bearing.
     */
    private final RoadSnappedLocationProvider.LocationListener locationListener = new RoadSnappedLocationProvider.LocationListener() {
        @Override
        public void onRawLocationUpdate(Location location) {
        }

        @Override
        public void onLocationChanged(Location location) {
            L.d(TAG, "onLocationChanged: " + location);
            LocationHelper.longitude = location.getLongitude();
            LocationHelper.latitude =  location.getLatitude();
            GoogleMapInfoManager.getInstance().zoomLevel = location.getBearing();

            // During active navigation the marker is left untouched and the camera is not moved
            // from here.
            if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                animateCarMarker(new LatLng(location.getLatitude(), location.getLongitude()), location.getBearing());
            }

            // The camera follows each fix only when a map exists, navigation is inactive and no
            // route overview is shown. lastMode 0 keeps the view north-up and flat; other modes
            // rotate with the fix bearing and tilt 45.
            if(googleMap != null && !GoogleMapInfoManager.getInstance().isNavigationActive() && !routeShown) {
                CameraPosition position = new CameraPosition.Builder()
                        .target(new LatLng(location.getLatitude(), location.getLongitude()))
                        .bearing(GoogleMapInfoManager.lastMode == 0 ? 0 : location.getBearing())
                        .tilt(GoogleMapInfoManager.lastMode == 0 ? 0 : 45)
                        .zoom(16)
                        .build();
                animateCameraTo(position);
            }
        }
    };

    /**
     * Cancels any running camera animation so only one animator drives the camera, then
     * interpolates linearly over 1 second from the current pose. Latitude and longitude move in a
     * straight line, and bearing turns the short way round; tilt and zoom jump straight to the
     * target on the first frame. Callers must ensure googleMap is non-null, because the start pose
     * is read before the animator starts. Example: from bearing 350 to 10 the raw delta is -340,
     * corrected to +20.
     */
    private void animateCameraTo(final CameraPosition targetPosition) {
        if (cameraAnimator != null) {
            cameraAnimator.cancel();
        }

        final CameraPosition startPosition = googleMap.getCameraPosition();

        // Find the shortest rotation path
        float bearingDelta = targetPosition.bearing - startPosition.bearing;
        if (bearingDelta > 180) {
            bearingDelta -= 360;
        }
        if (bearingDelta < -180) {
            bearingDelta += 360;
        }

        final float finalBearingDelta = bearingDelta;

        cameraAnimator = ValueAnimator.ofFloat(0f, 1f);
        cameraAnimator.setDuration(1000);
        cameraAnimator.setInterpolator(new LinearInterpolator());

        cameraAnimator.addUpdateListener(animation -> {
            // Checked on every frame, because the map can be released while the animation runs.
            if(googleMap == null) return;
            float fraction = (float) animation.getAnimatedValue();

            // Interpolate position and bearing, tilt and zoom go straight to the target
            double lat = startPosition.target.latitude + (targetPosition.target.latitude - startPosition.target.latitude) * fraction;
            double lng = startPosition.target.longitude + (targetPosition.target.longitude - startPosition.target.longitude) * fraction;
            // Bearing can leave the 0 to 360 range mid-animation; for example, 350 + 20 × 0.5
            // gives 360.
            float bearing = finalBearingDelta * fraction + startPosition.bearing;

            CameraPosition newPos = new CameraPosition.Builder()
                    .target(new LatLng(lat, lng))
                    .bearing(bearing)
                    .tilt(targetPosition.tilt)
                    .zoom(targetPosition.zoom)
                    .build();

            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(newPos));
        });

        cameraAnimator.start();
    }

    /**
     * Reads two stored preferences: traffic defaults to on and satellite to off. Satellite imagery
     * is used only when the preference is on and GoogleMapInfoManager.enabled is also true;
     * otherwise the normal map type is set. Runs at map ready, on every onResume and on the
     * traffic or type EventBus events.
     */
    private void applyTrafficAndMapType() {
        if (googleMap == null || context == null) {
            L.d(TAG, "applyTrafficAndMapTypeFromSp error: map or context maybe null");
            return;
        }

        // Apply traffic settings from preferences
        boolean trafficEnabled = MapPreferences.getBoolean(context, "sp_google_map_show_traffic", true);
        boolean satelliteMode = MapPreferences.getBoolean(context, "sp_google_map_show_satellite", false);
        
        L.d(TAG, "traffic: " + trafficEnabled + ", satellite: " + satelliteMode);
        
        googleMap.setTrafficEnabled(trafficEnabled);

        // GoogleMap.MAP_TYPE_NORMAL = 1, GoogleMap.MAP_TYPE_SATELLITE = 4
        int actualMapType = 1; // MAP_TYPE_NORMAL
        if (satelliteMode && GoogleMapInfoManager.enabled) {
            actualMapType = 4; // MAP_TYPE_SATELLITE
        }
        googleMap.setMapType(actualMapType);
    }

    /**
     * routeShown is recorded even when hiding, which re-enables camera following on the next fix.
     * With no navigator yet, it falls back to the SDK overview. During active navigation it does
     * nothing. Otherwise, on the view's queue, a route with more than one segment and a ready map
     * is framed using the cached location plus each segment's destination, taken from the waypoint
     * position when the LatLng is null.
     */
    @Override
    public void showRouteView(boolean isShow) {
        L.d(TAG, "showRouteView: isShow=" + isShow);
        if (navigationView == null) return;
        this.routeShown = isShow;

        if (!isShow) return;

        Navigator navigator = GoogleMapInfoManager.getInstance().getNavigator();
        if (navigator == null) {
            navigationView.post(() -> {
                if (navigationView != null) {
                    navigationView.showRouteOverview();
                }
            });
            return;
        }

        // If already navigating, do nothing
        if (GoogleMapInfoManager.getInstance().isNavigationActive()) {
            return;
        }

        navigationView.post(() -> {
            if (navigationView == null) return;

            List<RouteSegment> routeSegments;
            try {
                routeSegments = navigator.getRouteSegments();
                // An empty route or a single-segment route skips custom framing and uses the SDK
                // overview.
                if (routeSegments != null && routeSegments.size() > 1) {
                    // If Map is ready, fit the bounds to the route
                    if (googleMap != null) {
                        LatLngBounds.Builder builder = new LatLngBounds.Builder();
                        builder.include(new LatLng(LocationHelper.latitude, LocationHelper.longitude));
                        for (RouteSegment segment : routeSegments) {
                            LatLng latLng = segment.getDestinationLatLng();
                            if (latLng == null && segment.getDestinationWaypoint() != null) {
                                latLng = segment.getDestinationWaypoint().getPosition();
                            }
                            if (latLng != null) {
                                builder.include(latLng);
                            }
                        }
                        // The padding is 80 pixels on each side. newLatLngBounds throws if the map
                        // has not been laid out yet, and that exception is caught below and
                        // answered with the SDK overview.
                        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
                    } else {
                        // Fallback: stop follow animation before showing overview
                        if (cameraAnimator != null) {
                            cameraAnimator.cancel();
                        }
                        navigationView.showRouteOverview();
                    }
                } else {
                    // If no route or only one segment
                    // Stop follow animation before showing overview
                    if (cameraAnimator != null) {
                        cameraAnimator.cancel();
                    }
                    navigationView.showRouteOverview();
                }

            } catch (Exception e) {
                L.e(TAG, e);
                // Fallback to showRouteOverview on error
                navigationView.showRouteOverview();
            }
        });
    }

    /**
     * The theme always reaches followRootView. Forced night mode is applied only when navigation
     * is active or the navigation UI is shown. Its value comes from ThemeManager2, so isDarkMode
     * itself only reaches followRootView.
     */
    @Override
    public void updateMapTheme(boolean isDarkMode) {
        L.d(TAG, "updateMapTheme: isDarkMode=" + isDarkMode + "   ,googleMap:" + navigationView);

        if(followRootView != null) {
            followRootView.updateMapTheme(isDarkMode);
        }

        if (!GoogleMapInfoManager.getInstance().isNavigationActive() && !navigationUiActive) {
            return;
        }

        navigationView.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? 2 : 1);
    }

    /**
     * The four padding fields keep the latest values. All seven arguments go to followRootView on
     * its own queue, so the update lands after any pending layout.
     */
    @Override
    public void updateLayout(int left, int top, int right, int bottom, int paddingLeft, int paddingTop, int paddingRight) {
        this.mapPaddingLeft = paddingLeft;
        this.mapPaddingTop = paddingTop;
        this.mapPaddingRight = right;
        this.mapPaddingBottom = bottom;

        if(followRootView != null) {
            followRootView.post(() -> followRootView.setLayoutParams(left, top, right, bottom, paddingLeft, paddingTop, paddingRight));
        }
    }

    /**
     * The base class handles its own safe area first; the follow container gets the same insets on
     * its queue.
     */
    @Override
    public void setSafeArea(int left, int top, int right, int bottom) {
        super.setSafeArea(left, top, right, bottom);

        if(followRootView != null) {
            followRootView.post(() -> followRootView.setSafeArea(left, top, right, bottom));
        }
    }

    /**
     * Chooses which single child followRootView shows. With followLocation on, the simple
     * navigation or simple map view is used; otherwise, the full navigation or map view. A view is
     * replaced only when the top view is not already of the wanted type, so repeated calls with
     * the same state are no-ops. Each swap removes all children before adding the new one.
     */
    @Override
    public void changeMap(boolean isNavigationStarted) {
        L.ps(TAG, "changeMap: isNavigationStarted=" + isNavigationStarted);
        if (GoogleMapInfoManager.getInstance().followLocation) {
            if (isNavigationStarted) {
                if(followRootView.getTopView() instanceof GoogleNaviSimpleVirtualView) {
                    L.d(TAG, "changeMap: already in GoogleNaviSimpleVirtualView");
                    return;
                }
                hideImageViews(navigationView);
                GoogleNaviSimpleVirtualView GoogleNaviVirtualView = new GoogleNaviSimpleVirtualView(getContext());
                followRootView.removeAllViews();
                followRootView.addView(GoogleNaviVirtualView);
            } else {
                if(followRootView.getTopView() instanceof GoogleSimpleMapVirtualView) {
                    L.d(TAG, "changeMap: already in GoogleSimpleMapVirtualView");
                    return;
                }
                hideImageViews(navigationView);
                GoogleSimpleMapVirtualView GoogleMapVirtualView = new GoogleSimpleMapVirtualView(getContext());
                followRootView.removeAllViews();
                followRootView.addView(GoogleMapVirtualView);
            }
            return;
        }

        if(isNavigationStarted) {
            if(!(followRootView.getTopView() instanceof GoogleNaviVirtualView)) {
                hideImageViews(navigationView);
                GoogleNaviVirtualView GoogleNaviVirtualView = new GoogleNaviVirtualView(getContext());
                followRootView.removeAllViews();
                followRootView.addView(GoogleNaviVirtualView);
            }
        } else {
            if(!(followRootView.getTopView() instanceof GoogleMapVirtualView)) {
                hideImageViews(navigationView);
                GoogleMapVirtualView GoogleMapVirtualView = new GoogleMapVirtualView(getContext());
                followRootView.removeAllViews();
                followRootView.addView(GoogleMapVirtualView);
            }
        }
    }

    /**
     * Walks the tree depth-first and hides every ImageView or Button leaf under parent;
     * ImageButton counts because it extends ImageView. ViewGroups themselves are never hidden,
     * only their leaves. A null parent, such as after onDestroy, is ignored.
     */
    private void hideImageViews(ViewGroup parent) {
        if (parent != null) {
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    hideImageViews((ViewGroup) child);
                } else if (child instanceof ImageView || child instanceof Button) {
                    // 如果是 ImageView 或 Button，隐藏它们
                    child.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Requests the navigator from NavigationApi. On error it schedules another attempt through
     * ThreadUtils and keeps retrying as long as navigationView is non-null, so destruction stops
     * the loop.
     */
    private void initNavigator(Application application) {
        NavigationApi.getNavigator(application, new NavigationApi.NavigatorListener() {
                    @Override
                    public void onError(int i) {
                        L.d(TAG, "onError: " + i);
                        if(navigationView != null) {
                            ThreadUtils.executeAsync(() -> initNavigator(application));
                        }
                    }

                    @Override
                    public void onNavigatorReady(Navigator navigator) {
                        // A null navigationView means onDestroy has already run, so the navigator
                        // is not published or wired.
                        if(navigator == null || navigationView == null)  {
                            L.d(TAG, "onNavigatorReady: navigator is null");
                            return;
                        }
                        // Publishing the navigator lets showRouteView and other manager users read
                        // it.
                        GoogleMapInfoManager.getInstance().setNavigator(navigator);
                        navigatorReady = true;
                        // Snapped updates start flowing into locationListener from here; before
                        // this point the marker and follow camera get no fixes.
                        roadSnappedProvider = NavigationApi.getRoadSnappedLocationProvider(application);
                        if (roadSnappedProvider != null) {
                            roadSnappedProvider.addLocationListener(locationListener);
                        }

                        // Turns off the SDK's ETA card, recenter button, incident cards, traffic
                        // prompts and header so only the custom UI remains.
                        navigationView.setEtaCardEnabled(false);
                        navigationView.setRecenterButtonEnabled(false);
                        navigationView.setTrafficIncidentCardsEnabled(false);
                        navigationView.setTrafficPromptsEnabled(false);
                        navigationView.setHeaderEnabled(false);

                        // Runs only when the map loaded first; if the map loads later, the
                        // map-loaded UI listener does this sync instead.
                        if (googleMap != null && mapLoaded) {
                            googleMap.setMyLocationEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                            navigationView.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                        }

                        navigationView.setReportIncidentButtonEnabled(false);

                        if(followRootView != null) {
                            followRootView.setNavigator(navigator);
                        }

                        // 导航未开始
                        if(!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                            L.d(TAG, "navigator.isGuidanceRunning():" + navigator.isGuidanceRunning());
                            navigationView.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? 2 : 1);
                        }

                        // The navigator is ready, so the 6-second failure toast is cancelled.
                        handler.removeCallbacks(timeoutRunnable);

                        if(navigationView!=null){
                            navigationView.post(() -> hideImageViews(navigationView));
                        }
                    }
                });
    }

    /**
     * The first call creates a flat marker with the direction icon, anchored at horizontal centre
     * and 65% down, rotated to the bearing, and returns without animating. Later calls cancel any
     * running marker animation and interpolate position and rotation over 1 second, turning the
     * short way round. Example: from rotation 10 to 350 the raw delta of 340 becomes -20.
     * Visibility is re-synced with navigationUiActive on every call.
     */
    private void animateCarMarker(final LatLng targetPosition, final float targetBearing) {
        if (googleMap == null) return;

        // 如果标记还不存在，创建新标记
        if (carMarker == null) {
            carMarker = googleMap.addMarker(new MarkerOptions()
                    .position(targetPosition)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.direction))
                    .flat(true)
                    .anchor(0.5f, 0.65f)
                    .rotation(targetBearing));
            carMarker.setVisible(!navigationUiActive);
            return;
        }

        carMarker.setVisible(!navigationUiActive);
        // 如果已经存在标记，执行动画
        if (carMarkerAnimator != null) {
            carMarkerAnimator.cancel();
        }

        final LatLng startPosition = carMarker.getPosition();
        final float startBearing = carMarker.getRotation();

        // Find the shortest rotation path
        float bearingDelta = targetBearing - startBearing;
        if (bearingDelta > 180) {
            bearingDelta -= 360;
        }
        if (bearingDelta < -180) {
            bearingDelta += 360;
        }

        carMarkerAnimator = ValueAnimator.ofFloat(0f, 1f);
        carMarkerAnimator.setDuration(1000);
        carMarkerAnimator.setInterpolator(new LinearInterpolator());

        final float animBearingDelta = bearingDelta;

        carMarkerAnimator.addUpdateListener(animation -> {
            // Checked on every frame, because onDestroy removes and nulls the marker.
            if(carMarker == null) return;

            float fraction = (float) animation.getAnimatedValue();

            // Interpolate position
            double newLatitude = startPosition.latitude + (targetPosition.latitude - startPosition.latitude) * fraction;
            double newLongitude = startPosition.longitude + (targetPosition.longitude - startPosition.longitude) * fraction;

            // Interpolate rotation
            float newRotation = animBearingDelta * fraction + startBearing;

            // Update marker
            carMarker.setPosition(new LatLng(newLatitude, newLongitude));
            carMarker.setRotation(newRotation);
        });

        carMarkerAnimator.start();
    }

    /**
     * Final so subclasses cannot skip the forwarding. The NavigationView's onCreate and onStart
     * are called together here. The EventBus registration is guarded, so a repeated onCreate does
     * not register twice.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        L.d(TAG, "onCreate: ");
        navigationView.onCreate(savedInstanceState);
        navigationView.onStart();
        GoogleMapInfoManager.getInstance().addMapListener(this);

        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onPause() {
        L.d(TAG, "onPause: ");
        navigationView.onPause();
    }

    /**
     * Re-hides SDK images and re-applies the stored traffic and satellite preferences, which may
     * have changed while the view was paused.
     */
    @Override
    public final void onResume() {
        L.d(TAG, "onResume: ");
        navigationView.onResume();
        hideImageViews(navigationView);
        applyTrafficAndMapType();
    }

    @Override
    public final void onStop() {
        L.d(TAG, "onStop: ");
        navigationView.onStop();
    }

    /**
     * Animators are cancelled before the marker is removed, so no frame touches a removed marker.
     * UI listeners are detached before the NavigationView is destroyed. The road-snapped listener
     * is detached so fixes stop arriving. navigationView is nulled last, which makes pending
     * posts, navigator retries and late callbacks bail out through their null checks.
     */
    @Override
    public final void onDestroy() {
        L.d(TAG, "onDestroy: ");

        // 清理camera动画
        if (cameraAnimator != null) {
            cameraAnimator.cancel();
            cameraAnimator = null;
        }

        // 清理carMarker动画
        if (carMarkerAnimator != null) {
            carMarkerAnimator.cancel();
            carMarkerAnimator = null;
        }
        // 通知跟随视图导航销毁
        followRootView.onNavigationDestroy();
        // 清理标记
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }

        // Cancels the pending timeout toast if the navigator never became ready.
        handler.removeCallbacks(timeoutRunnable);
        if(navigationView != null) {
            if(initialNavListener != null) {
                navigationView.removeOnNavigationUiChangedListener(initialNavListener);
                initialNavListener = null;
            }
            if(mapLoadedNavListener != null) {
                navigationView.removeOnNavigationUiChangedListener(mapLoadedNavListener);
                mapLoadedNavListener = null;
            }
            navigationView.onDestroy();
        }
        GoogleMapInfoManager.getInstance().removeMapListener(this);
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        if(roadSnappedProvider != null) {
            roadSnappedProvider.removeLocationListener(locationListener);
        }
        // Clears the map and navigator references held by the container before it is destroyed and
        // dropped.
        followRootView.setGoogleMap(null);
        followRootView.setNavigator(null);
        followRootView.removeAllViews();
        followRootView.onDestroy();
        followRootView = null;

        // 清理主题助手
        if (mapHelper != null) {
            mapHelper.destroy();
            mapHelper = null;
        }

        // Guarded so onDestroy does not unregister a subscriber that onCreate never registered.
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        navigationView = null;
    }

    /**
     * Receives plain string events on the main thread. The back-to-follow event is passed to the
     * container, and either traffic or map-type event re-reads the stored preferences. Any other
     * string is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String event) {
        if(TextUtils.equals(event, "event_back_to_follow")) {
            if(followRootView != null){
                followRootView.backToFollow();
            }
        } else if(TextUtils.equals(event, "event_google_map_traffic_changed") ||
                TextUtils.equals(event, "event_google_map_type_changed")) {
            applyTrafficAndMapType();
        }
    }

}
