/*
 * Hosts a full `NavigationView` map and is marked deprecated. The constructor registers with
 * `GoogleMapInfoManager` and inflates the layout. It then initializes Maps and requests the
 * navigator through a `NavigatorCallback`, creates the theme presenter, and asks for the map with
 * a `MapReadyCallback`, which fills `map` and wires up `mMirrorNaviRootView`. The host must
 * forward the activity lifecycle to the `on*` methods, which pass it on to `NavigationView`.
 * `onDestroy` nulls `googleMap` and `mMirrorNaviRootView`, so no other lifecycle method may be
 * called after it.
 */
package net.fennora.carman.google.map.view;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.libraries.navigation.NavigationApi;
import com.google.android.libraries.navigation.NavigationView;

import app.mapview.MapThemePresenter;

import listener.MapChangeListener;

import app.navi.google.GoogleMapInfoManager;

import app.location.ThemeManager2;

import net.fennora.carman.common.base.AppContext;
import net.fennora.carman.google.map.R;
import net.fennora.carman.utils.L;

import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.MapsInitializer;

@Deprecated
public class GoogleNaviView extends RelativeLayout implements MapChangeListener {

    static final String TAG = "GoogleNaviView";
    static final long   TERMS_RETRY_DELAY_MS = 5000L;
    static final int    TERMS_RETRY_MAX      = 5;
    private static final String IS_SHOW_DIALOG       = "IS_SHOW_DIALOG";

    /**
     * Read by `MapReadyCallback` to decide whether to apply the follow-my-location mode when the
     * map becomes ready.
     */
    boolean isNavigatorReady = false;
    int termsRetryCount = 0;

    private Context context;

    MapThemePresenter mGoogleMapPresenter;
    /**
     * Set by `MapReadyCallback` and cleared in `onDestroy`.
     */
    GoogleMap map;
    /**
     * Receives the map from `MapReadyCallback`. `onDestroy` calls it without a null check, so it
     * must be present in the inflated layout.
     */
    MirrorNaviRootView mMirrorNaviRootView;
    // Navigation view object.
    NavigationView googleMap;
    private FusedLocationProviderClient fusedLocationProviderClient;

    public GoogleNaviView(Context context) {
        this(context, null);
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        googleMap.getMapAsync(callback);
    }

    public GoogleNaviView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleNaviView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleNaviView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Registration happens before inflation, so the view is already listening while
        // `googleMap` is still null.
        GoogleMapInfoManager.getInstance().addMapViewListener(this);

        View.inflate(context, R.layout.google_map_navi_view, this);// inflate view
        this.context = context;
        // get navigation view object
        this.googleMap = findViewById(R.id.map_view);
        // Dark themes use `GoogleMapContent`'s default background color; otherwise the background
        // is transparent.
        googleMap.setBackgroundColor(ThemeManager2.INSTANCE.isDarkTheme() ? GoogleMapContent.DEFAULT_BACKGROUND_COLOR : Color.TRANSPARENT);
        googleMap.setReportIncidentButtonEnabled(false);

        mMirrorNaviRootView = findViewById(R.id.fl_map_view);
        // initialize navigation API
        initializeNavigationApi(AppContext.getApplication());
        // The presenter must exist before `getMapAsync`, because `MapReadyCallback` calls
        // `updateMapTheme` on it.
        mGoogleMapPresenter = new MapThemePresenter(context, findViewById(R.id.ct_root));
        getMapAsync(new MapReadyCallback(this));
    }

    /**
     * Walks the tree recursively and hides every leaf `ImageView` or `Button`, including
     * subclasses such as `ImageButton`. The `ViewGroup`s themselves stay visible.
     */
    private void getAllViews(ViewGroup parentView) {
        if (parentView != null) {
            for (int i = 0; i < parentView.getChildCount(); i++) {
                View child = parentView.getChildAt(i);
                if (child instanceof ViewGroup) {
                    getAllViews((ViewGroup) child);
                } else {
                    if (child instanceof ImageView) {
                        child.setVisibility(GONE);
                    } else if (child instanceof Button) {
                        child.setVisibility(GONE);
                    }
                }
            }
        }
    }

    final void getNaviApi(final Application application) {
        NavigationApi.getNavigator(application, new NavigatorCallback(this, application));
    }

    public String getPackageName() {
        return context.getPackageName();
    }

    @Override
    public void hideLogo() {
        L.d(TAG, "hideLogo");
        if (googleMap != null) {
            // The walk is posted so it runs later on the UI thread, over the children
            // `NavigationView` holds at that moment.
            googleMap.post(() -> getAllViews(googleMap));
        }
    }

    public void initializeNavigationApi(final Application application) {
        // Maps is initialized before the navigator request is made.
        MapsInitializer.initialize(getContext());
        getNaviApi(application);
    }

    public boolean onBackPressed() {
        if (mMirrorNaviRootView != null) {
            return mMirrorNaviRootView.onBackPressed();
        }
        return false;
    }


    public final void onCreate(Bundle bundle) {
        L.d(TAG, "onCreate: ");
        googleMap.onCreate(bundle);
    }

    public final void onDestroy() {
        L.d(TAG, "onDestroy: ");
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        L.d(TAG, "is Start navigation: " + GoogleMapInfoManager.getInstance().isNavigationActive());
        // Destinations are cleared only when no navigation is running, so an active route survives
        // this view being destroyed.
        if (GoogleMapInfoManager.getInstance().getNavigator() != null && !GoogleMapInfoManager.getInstance().isNavigationActive()) {
            GoogleMapInfoManager.getInstance().getNavigator().clearDestinations();
        }

        mMirrorNaviRootView.onNavigationDestroy();
        mMirrorNaviRootView.setGoogleMap(null);
        mMirrorNaviRootView.setNavigator(null);
        mMirrorNaviRootView.removeAllViews();
        mMirrorNaviRootView.onDestroy();
        mMirrorNaviRootView = null;

        if (null != mGoogleMapPresenter) {
            mGoogleMapPresenter.destroy();
            mGoogleMapPresenter = null;
        }
        if (null != map) {
            map.clear();
        }
        map = null;
        // Memory is trimmed and children are removed before `onDestroy`. Nulling the field
        // afterwards makes any later lifecycle call throw `NullPointerException`.
        googleMap.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        googleMap.removeAllViews();
        googleMap.onDestroy();
        googleMap = null;
    }

    public final void onLowMemory() {
    }

    public final void onPause() {
        L.d(TAG, "onPause: ");
        googleMap.onPause();
    }

    public final void onResume() {
        Log.d(TAG, "onResume: ");
        googleMap.onResume();
    }

    public final void onSaveInstanceState(Bundle bundle) {
        googleMap.onSaveInstanceState(bundle);
    }

    public final void onStart() {
        L.d(TAG, "onStart: ");
        googleMap.onStart();
    }

    public final void onStop() {
        L.d(TAG, "onStop: ");
        googleMap.onStop();
    }

    public void resetRoutePadding() {
        if (mMirrorNaviRootView != null) {
            mMirrorNaviRootView.resetRoutePadding();
        }
    }

    @Override
    public void showRouteView(boolean visible) {
        if (googleMap != null) {
            googleMap.post(() -> {
                // The null check is repeated because `onDestroy` may null `googleMap` between
                // posting and running.
                if (googleMap != null) {
                    googleMap.showRouteOverview();
                }
            });
        }
    }
}
