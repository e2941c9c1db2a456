/*
 * Receives the Navigation SDK's Navigator result for one of two owners, chosen by the constructor
 * used, and sends each callback to that owner's handler. For GoogleMapView it hides the built-in
 * navigation UI and hands the Navigator to the manager and the follow root view. It also attaches
 * the road-snapped location listener and clears leftover guidance when none is active. For
 * GoogleNaviView it retries TERMS_NOT_ACCEPTED after a delay up to a limit, records the outcome in
 * shared preferences and reports errors through BridgeProxy. On success it registers
 * NavInfoReceivingService and starts following location.
 */
package net.fennora.carman.google.map.view;

import android.app.Application;
import com.google.android.libraries.navigation.NavigationMap;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.Navigator;

import app.navi.google.GoogleMapInfoManager;

import app.location.ThemeManager2;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

import com.google.android.libraries.navigation.NavigationUpdatesOptions;
import app.location.RouteStatusCodes;
import app.galsatro.BridgeProxy;
import net.fennora.carman.google.map.NavInfoReceivingService;
import google.navigation.PlaceInit;

/**
 * Receives the Navigator for a GoogleMapView or a GoogleNaviView. For a GoogleMapView every error
 * starts a new request while the view is alive, meaning googleMap is non-null.
 */
class NavigatorCallback implements NavigationApi.NavigatorListener {
    /**
     * Exactly one of mapView and naviView is non-null; both callbacks test naviView to choose the
     * path.
     */
    final GoogleMapView mapView;
    final GoogleNaviView naviView;
    final Application application;

    public NavigatorCallback(GoogleMapView view, Application application) {
        mapView = view;
        this.naviView = null;
        this.application = application;
    }

    public NavigatorCallback(GoogleNaviView naviView, Application application) {
        this.mapView = null;
        this.naviView = naviView;
        this.application = application;
    }

    private String getErrorName(int errorCode) {
        // The four known codes map to their names, and any other code gives LOCATION_UNKNOWN; the
        // name is turned into a status code for resetNavigation.
        return switch (errorCode) {
            case NavigationApi.ErrorCode.NOT_AUTHORIZED ->
                    "NOT_AUTHORIZED";
            case NavigationApi.ErrorCode.TERMS_NOT_ACCEPTED ->
                    "TERMS_NOT_ACCEPTED";
            case NavigationApi.ErrorCode.NETWORK_ERROR ->
                    "NETWORK_ERROR";
            case NavigationApi.ErrorCode.LOCATION_PERMISSION_MISSING ->
                    "LOCATION_PERMISSION_MISSING";
            default -> "LOCATION_UNKNOWN";
        };
    }

    @Override
    public void onError(@NavigationApi.ErrorCode int errorCode) {
        if (naviView != null) {
            onNaviViewError(errorCode);
            return;
        }
        L.d("GoogleMapView", "onError: " + errorCode);
        // Retries on a background thread for any error code while googleMap is still set, so
        // onDestroy nulling it ends the loop.
        if (mapView.googleMap != null)
            ThreadUtils.executeAsync(() -> mapView.getNaviApi(application));
    }

    private void onNaviViewError(int errorCode) {
        L.d(GoogleNaviView.TAG, "onError: " + errorCode);
        // TERMS_NOT_ACCEPTED 时：每 5 秒重试，最多 5 次
        if (errorCode == NavigationApi.ErrorCode.TERMS_NOT_ACCEPTED) {
            // Each retry increments termsRetryCount, posts getNaviApi on the main looper after
            // TERMS_RETRY_DELAY_MS and calls acceptTerms straight away. While retrying, the error
            // is not reported.
            if (naviView.termsRetryCount < GoogleNaviView.TERMS_RETRY_MAX && naviView.googleMap != null) {
                naviView.termsRetryCount++;
                L.d(GoogleNaviView.TAG, "onError TERMS_NOT_ACCEPTED, retry " + naviView.termsRetryCount + "/5");
                // 每 5 秒重试 getNavigator
                new Handler(Looper.getMainLooper()).postDelayed(() -> naviView.getNaviApi(application), GoogleNaviView.TERMS_RETRY_DELAY_MS);
                PlaceInit.acceptTerms(application);
                return;
            }
            // Reached when the limit is hit or googleMap is null. Only hitting the limit stores
            // KEY_MAP_NAVI_API as false; both cases go on to report the error.
            if (naviView.termsRetryCount >= GoogleNaviView.TERMS_RETRY_MAX) {
                if (naviView.getContext() != null) {
                    naviView.getContext().getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("KEY_MAP_NAVI_API", false).apply();
                }
            }
        }
        // Every non-retried error, terms-related or not, resets navigation with the parsed status
        // code and the error name.
        int statusCode = RouteStatusCodes.parseStatusCode(getErrorName(errorCode));
        BridgeProxy.getInstance().resetNavigation(statusCode, getErrorName(errorCode));
    }

    @Override
    public void onNavigatorReady(Navigator navigator) {
        if (naviView != null) {
            onNaviViewNavigatorReady(navigator);
            return;
        }
        L.d("GoogleMapView", "onNavigatorReady: ");
        // Also stops when the view was destroyed before the Navigator arrived, so nothing is
        // attached to a dead view.
        if (navigator == null || mapView.googleMap == null) {
            L.d("GoogleMapView", "onNavigatorReady: navigator is null");
            return;
        }
        // Lets the map-loaded UI listener start toggling the my-location layer from now on.
        mapView.isGetNavigation = true;
        GoogleMapInfoManager.getInstance().setNavigator(navigator);
        //隐藏导航UI
        mapView.googleMap.setEtaCardEnabled(false);
        mapView.googleMap.setRecenterButtonEnabled(false);  // 禁用地图重置按钮
        mapView.googleMap.setTrafficIncidentCardsEnabled(false);  // 隐藏伴随路况卡片
        mapView.googleMap.setTrafficPromptsEnabled(false);  // 隐藏重要路况提示

        mapView.googleMap.setHeaderEnabled(false);

        mapView.googleMap.setReportIncidentButtonEnabled(false);

        if (mapView.mirrorFollowRootView != null)
            mapView.mirrorFollowRootView.setNavigator(navigator);

        // If the map has not loaded yet, this step is left to the map-loaded listener, which
        // checks isGetNavigation.
        if (mapView.map != null && mapView.isOnMapload) {
            mapView.map.setMyLocationEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
            mapView.googleMap.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
        }

        // The Navigator has arrived, so the six-second fallback toast is cancelled.
        mapView.handler.removeCallbacks(mapView.runnable);

        // The provider comes from the application, and locationListener now drives the marker and
        // follow camera.
        mapView.locationProvider = NavigationApi.getRoadSnappedLocationProvider(application);
        if (mapView.locationProvider != null)
            mapView.locationProvider.addLocationListener(mapView.locationListener);

        // Outside guidance, any leftover route or destinations are cleared before night mode is
        // set from the theme.
        if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
            // 非导航状态下清除残留的导航任务
            L.d("GoogleMapView", "navigator.isGuidanceRunning():" + navigator.isGuidanceRunning());
            navigator.stopGuidance();
            navigator.clearDestinations();
            mapView.googleMap.setForceNightMode(ThemeManager2.INSTANCE.isDarkTheme() ? 2 : 1);
        }

        if (mapView.googleMap != null) {
            mapView.googleMap.post(() -> mapView.getAllViews(mapView.googleMap));
        }
    }

    private void onNaviViewNavigatorReady(Navigator navigator) {// 设置相关的导航参数
        L.d(GoogleNaviView.TAG, "onNavigatorReady: ");
        if (naviView.googleMap == null) {
            L.e(GoogleNaviView.TAG, "googleMap is null");
            return;
        }
        // KEY_MAP_NAVI_API is stored as true on success, the counterpart of the false value stored
        // when terms retries are used up.
        application.getSharedPreferences("share_data", Context.MODE_PRIVATE).edit().putBoolean("KEY_MAP_NAVI_API", true).apply();
        // Asks for one upcoming step and bitmap step images sized with this view's display
        // metrics.
        NavigationUpdatesOptions options =
                NavigationUpdatesOptions.builder()
                        .setNumNextStepsToPreview(1)
                        .setGeneratedStepImagesType(NavigationUpdatesOptions.GeneratedStepImagesType.BITMAP)
                        .setDisplayMetrics(naviView.getResources().getDisplayMetrics()) // 设置nextTurnIcon大小一致
                .build();
        naviView.isNavigatorReady = true;
        // Hide the built-in navigation UI
        naviView.googleMap.setEtaCardEnabled(false);
        naviView.googleMap.setRecenterButtonEnabled(false);
        naviView.googleMap.setHeaderEnabled(false);
        naviView.googleMap.setNavigationUiEnabled(false);
        naviView.googleMap.setReportIncidentButtonEnabled(false);
        // The root view receives the Navigator before its onNavigatorReady is called, and before
        // the manager is told that navigation has started.
        naviView.mMirrorNaviRootView.setNavigator(navigator);
        naviView.mMirrorNaviRootView.onNavigatorReady();
        GoogleMapInfoManager.getInstance().setNavigator(navigator);
        GoogleMapInfoManager.getInstance().notifyNaviStart();
        boolean isNavInfoReceivingServiceRegistered;
        // Updates are registered only when guidance is not already running.
        if(!navigator.isGuidanceRunning()) {
            isNavInfoReceivingServiceRegistered = navigator.registerServiceForNavUpdates(naviView.getPackageName() ,NavInfoReceivingService.class.getName(), options);
            L.d(GoogleNaviView.TAG, "isNavInfoReceivingServiceRegistered = " + isNavInfoReceivingServiceRegistered + "   " + naviView.getPackageName());
        }

        if (naviView.map != null) {
            // Passes 1 as the follow mode when lastMode is 0, and 0 otherwise.
            NavigationMap.followMyLocation(naviView.map, (GoogleMapInfoManager.lastMode == 0) ? 1 : 0);
        }
    }
}
