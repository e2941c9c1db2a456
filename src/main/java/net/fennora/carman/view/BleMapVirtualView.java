/*
 * Hosts exactly one map at a time, either a MidetoMapView or a GoogleMapByBle, inside a layout
 * that always measures 200 by 200. showMap picks the map kind from the global map flags and builds
 * the new view. It then pauses and stops the old one, swaps the children, starts the new one, and
 * only then destroys the old one. release tears everything down so that a later showMap starts
 * from nothing.
 */
package net.fennora.carman.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewTreeLifecycleOwner;

import com.mideto.map.sdk.ui.view.MidetoMapView;

import app.navi.google.GoogleMapInfoManager;

import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.common.base.BleMediaDataCache;
import net.fennora.carman.common.view.TimeView;
import net.fennora.carman.google.map.view.virtual.GoogleMapByBle;
import net.fennora.carman.mirror.MirrorPalaceGridView;
import net.fennora.carman.mirror.PalaceGridItemGoogleMap;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.MapThemeModeUtils;

public class BleMapVirtualView extends ConstraintLayout {
    private Context context;
    private MidetoMapView mapBoxView;
    private GoogleMapByBle googleMapView;

    private LifecycleView lifecycleView;
    private TimeView timeView;

    public BleMapVirtualView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BleMapVirtualView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Registering lifecycleView as this tree's ViewTreeLifecycleOwner lets child views that
        // look up a lifecycle owner from the view tree find one.
        lifecycleView = new LifecycleView(context);
        ViewTreeLifecycleOwner.set(this, lifecycleView);

    }



    /**
     * Children are removed first. Each live map then goes through pause, stop and destroy, and its
     * reference is cleared so that showMap will build a fresh one.
     */
    public void release() {
        removeAllViews();
        if (timeView != null) {
            timeView = null;
        }

        if (googleMapView != null) {
            googleMapView.onPause();
            googleMapView.onStop();
            googleMapView.onDestroy();
            googleMapView = null;
        }

        if (mapBoxView != null) {
            mapBoxView.onPause();
            mapBoxView.onStop();
            mapBoxView.onDestroy();
            mapBoxView = null;
        }
    }

    // The virtual view is always measured at a fixed size.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call still measures the children before the fixed size overrides this view's
        // own dimensions.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        BleMediaDataCache.getInstance().getConfig();
        setMeasuredDimension(200, 200);
    }


    public void showMap() {
        L.d("BleMapVirtualView", "showMap: ");
        // MapBox is chosen when Google is not the selected map and MapBox is enabled, or whenever
        // Google Maps are not shown at all. For example, with Google selected but isShowGoogleMaps
        // false, the MapBox branch still runs.
        if ((!MapHelper.isGoogleMap() && MirrorPalaceGridView.isMapBoxEnabled()) || !PalaceGridItemGoogleMap.isShowGoogleMaps()) {
            L.d("BleMapVirtualView", "showMap: MapBox");
            // An existing MapBox view is kept as is, so repeated calls do not rebuild it.
            if (mapBoxView != null) {
                return;
            }
            Resources resources = getResources();
            Configuration config = resources.getConfiguration();
            DisplayMetrics dm = resources.getDisplayMetrics();
            // The night bits of the shared Resources configuration are cleared with the mask and
            // set from the app's theme before the map is created, so the map inflates in the
            // matching day or night mode.
            config.uiMode = (config.uiMode & ~Configuration.UI_MODE_NIGHT_MASK) | (MapThemeModeUtils.get().isNight() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
            resources.updateConfiguration(config, dm);

            mapBoxView = new MidetoMapView(context,  null, true, true);
            mapBoxView.setShowZoomWidget(false);
            mapBoxView.checkOnlineNavigationMode(null);
            mapBoxView.setLayoutParams(new LayoutParams(-1, -1));

            // The old Google view is only paused and stopped here; it is destroyed after the new
            // map has started.
            if (googleMapView != null) {
                googleMapView.onPause();
                googleMapView.onStop();
            }

            removeAllViews();
            addView(mapBoxView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (mapBoxView != null) {
                mapBoxView.onStart();
            }

            if (googleMapView != null) {
                googleMapView.onDestroy();
                googleMapView = null;
            }

        } else {
            // When the Google SDK bridge reports Google maps disabled, nothing is changed and
            // whatever view is present stays.
            if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
                L.d("BleMapVirtualView", "showMap: googleBleNaviVirtualView");
                if (googleMapView != null) {
                    // A Google view that already exists is only told whether to refresh, following
                    // whether navigation is active.
                    googleMapView.setRefreshEnabled(GoogleMapInfoManager.getInstance().isNavigationActive());
                    return;
                }
                googleMapView = new GoogleMapByBle(context);

                if (mapBoxView != null) {
                    mapBoxView.onPause();
                    mapBoxView.onStop();
                }

                removeAllViews();

                addView(googleMapView, new LayoutParams(-1, -1));
                if (googleMapView != null) {
                    // No saved state exists, so the view is restored from null before it is
                    // resumed.
                    googleMapView.onRestoreState(null);
                    googleMapView.onResume();
                }
                // A TimeView is layered over the Google map but starts hidden.
                timeView = new TimeView(getContext());
                addView(timeView);
                timeView.setVisibility(GONE);

                if (mapBoxView != null) {
                    mapBoxView.onDestroy();
                    mapBoxView = null;
                }
            }

        }

    }
}
