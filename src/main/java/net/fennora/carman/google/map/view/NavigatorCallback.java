package net.fennora.carman.google.map.view;

import android.app.Application;

import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.Navigator;

import app.navi.google.GoogleMapInfoManager;

import app.location.ThemeManager2;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;

/**
 * Receives the Navigator for a GoogleMapView. Every error starts a new request while the view is
 * alive, meaning googleMap is non-null.
 */
class NavigatorCallback implements NavigationApi.NavigatorListener {
    final GoogleMapView mapView;
    final Application application;

    public NavigatorCallback(GoogleMapView view, Application application) {
        mapView = view;
        this.application = application;
    }

    @Override
    public void onError(int i) {
        L.d("GoogleMapView", "onError: " + i);
        if (mapView.googleMap != null)
            ThreadUtils.executeAsync(() -> mapView.getNaviApi(application));
    }

    @Override
    public void onNavigatorReady(Navigator navigator) {
        L.d("GoogleMapView", "onNavigatorReady: ");
        // A destroyed view ignores a navigator that arrives late.
        if (navigator == null || mapView.googleMap == null) {
            L.d("GoogleMapView", "onNavigatorReady: navigator is null");
            return;
        }
        // Set before the map check so a map load that comes later still applies the navigation
        // state.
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

        // If the map already loaded, apply now; otherwise the load listener does it.
        if (mapView.map != null && mapView.isOnMapload) {
            mapView.map.q(GoogleMapInfoManager.getInstance().isNavigationActive());
            mapView.googleMap.setNavigationUiEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
        }

        // The navigator is ready, so the 6 s timeout toast is cancelled.
        mapView.handler.removeCallbacks(mapView.runnable);

        // This listener is removed in onDestroy.
        mapView.locationProvider = NavigationApi.getRoadSnappedLocationProvider(application);
        if (mapView.locationProvider != null)
            mapView.locationProvider.addLocationListener(mapView.locationListener);

        if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
            // 非导航状态下清除残留的导航任务
            L.d("GoogleMapView", "navigator.isGuidanceRunning():" + navigator.isGuidanceRunning());
            navigator.stopGuidance();
            navigator.clearDestinations();
            mapView.googleMap.setForceNightMode(ThemeManager2.instance.isDarkTheme() ? 2 : 1);
        }

        if (mapView.googleMap != null) {
            mapView.googleMap.post(() -> mapView.getAllViews(mapView.googleMap));
        }
    }
}
