// Stand-in for the Google Navigation SDK's NavigationView (not served): the view that shows the
// map (drawn by GoogleMapRenderer) and the SDK's own navigation UI. That UI (header, ETA card,
// recenter and report buttons, traffic prompts) is Google's and is not rebuilt: its switches are
// kept as set, and turning the navigation UI on or off tells the listeners. The SDK's MapHolder
// holds the map and hands it to each map-ready callback.
package com.google.android.libraries.navigation;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.libraries.navigation.internal.turnguidance.MapHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class NavigationView extends FrameLayout {
    /** The values of setForceNightMode. */
    public static final class ForceNightMode {
        public static final int AUTO = 0;
        public static final int FORCE_DAY = 1;
        public static final int FORCE_NIGHT = 2;
    }

    private final GoogleMapRenderer renderer;
    private final MapHolder mapHolder = new MapHolder();
    private final List<OnNavigationUiChangedListener> uiListeners = new CopyOnWriteArrayList<>();
    private boolean navigationUiEnabled = true;

    public NavigationView(Context context) {
        this(context, null);
    }

    public NavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        renderer = GoogleMapRenderer.create(context);
        addView(renderer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mapHolder.setMap(renderer.getMap());
    }

    /** Hands over the map on the main thread's next turn. */
    public void getMapAsync(OnMapReadyCallback callback) {
        mapHolder.runWhenMapReady(callback::onMapReady);
    }

    public void setNavigationUiEnabled(boolean enabled) {
        if (navigationUiEnabled == enabled) return;
        navigationUiEnabled = enabled;
        for (OnNavigationUiChangedListener l : uiListeners) l.onNavigationUiChanged(enabled);
    }

    public void addOnNavigationUiChangedListener(OnNavigationUiChangedListener listener) {
        uiListeners.add(listener);
    }

    public void removeOnNavigationUiChangedListener(OnNavigationUiChangedListener listener) {
        uiListeners.remove(listener);
    }

    /** 0 follows the system, 1 forces day, 2 forces night; the map's colours follow it. */
    public void setForceNightMode(int mode) {
        renderer.getMap().setMapColorScheme(mode == ForceNightMode.FORCE_NIGHT ? 1 : 0);
    }

    /** Shows the whole route that the navigator has, from the device's location on. */
    public void showRouteOverview() {
        if (SimulatedNavigator.current() == null) return;
        List<RouteSegment> segments = SimulatedNavigator.current().getRouteSegments();
        if (segments.isEmpty()) return;
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (RouteSegment s : segments) for (LatLng p : s.getLatLngs()) bounds.include(p);
        renderer.getMap().moveCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 80));
    }

    // the parts of Google's navigation UI: not rebuilt
    public void setHeaderEnabled(boolean enabled) {
    }

    public void setEtaCardEnabled(boolean enabled) {
    }

    public void setRecenterButtonEnabled(boolean enabled) {
    }

    public void setTrafficIncidentCardsEnabled(boolean enabled) {
    }

    public void setTrafficPromptsEnabled(boolean enabled) {
    }

    public void setReportIncidentButtonEnabled(boolean enabled) {
    }

    // the activity's lifecycle, which the renderer has no use for
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onTrimMemory(int level) {
    }
}
