/*
 * Sizes itself to the virtual display dimensions from AppState and shows either a
 * GoogleMapByVirtual or a MidetoMapView, chosen on each showMap call from the map settings. A
 * switch stops the old map, swaps the child views, starts the new map and only then destroys the
 * old one, so after a switch only the new map's field is set. release tears down whichever maps
 * exist, after which showMap builds fresh ones.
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
import app.state.AppState;

import net.fennora.carman.bridge.GoogleMapSdkBridge;
import net.fennora.carman.common.view.TimeView;
import net.fennora.carman.google.map.view.virtual.GoogleMapByVirtual;
import net.fennora.carman.mirror.MirrorPalaceGridView;
import net.fennora.carman.mirror.PalaceGridItemGoogleMap;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.MapHelper;
import net.fennora.carman.utils.MapThemeModeUtils;

/**
 * Hosts one map at a time, Google or Mideto, under its own lifecycle owner.
 */
public class JpegMapVirtualView extends ConstraintLayout {
    private MidetoMapView midetoMapView;
    private Context context;
    private GoogleMapByVirtual googleMapView;

    /**
     * Hidden clock added with the Google map; cleared by release.
     */
    private TimeView timeView;

    /**
     * Set as this view's view-tree lifecycle owner, so descendants that look one up through
     * ViewTreeLifecycleOwner find it.
     */
    private LifecycleView lifecycleView;


    public JpegMapVirtualView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The lifecycle owner is set here, before any map child is added.
     */
    public JpegMapVirtualView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        lifecycleView = new LifecycleView(context);
        ViewTreeLifecycleOwner.set(this, lifecycleView);
    }

    /**
     * Removes the children, then pauses, stops and destroys each map that exists and drops the
     * references; a second call finds both fields null and only removes views.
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
        if (midetoMapView != null) {
            midetoMapView.onPause();
            midetoMapView.onStop();
            midetoMapView.onDestroy();
            midetoMapView = null;
        }

    }

    /**
     * The measured size always comes from AppState's virtual width and height, overriding what the
     * parent's measure specs allow; super still measures the children.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(AppState.INSTANCE.getVirtualWidth(), AppState.INSTANCE.getVirtualHeight());
    }

    /**
     * Google is chosen when it is the selected map or Mideto is disabled, and Google maps are to
     * be shown; that branch also needs the bridge to allow Google, or nothing changes. An existing
     * Google view is kept and only has its refresh flag set from whether navigation is active.
     */
    public void showMap() {
        L.d("JpegMapVirtualView", "showMap: ");
        if ((MapHelper.isGoogleMap() || !MirrorPalaceGridView.isMidetoMapEnabled()) && PalaceGridItemGoogleMap.isShowGoogleMaps()) {
            if (GoogleMapSdkBridge.getInstance().enableGoogleMap()) {
                L.d("JpegMapVirtualView", "showMap: googleBleNaviVirtualView");
                L.d("JpegMapVirtualView", "showMap: googleBleNaviVirtualView");
                if (googleMapView != null) {
                    googleMapView.setRefreshEnabled (GoogleMapInfoManager.getInstance().isNavigationActive());
                    return;
                }
                googleMapView = new GoogleMapByVirtual(context);
                // The Mideto map is stopped before the switch but destroyed only after the Google
                // view is in place.
                if (midetoMapView != null) {
                    midetoMapView.onPause();
                    midetoMapView.onStop();
                }

                removeAllViews();

                // -1 is MATCH_PARENT for both width and height.
                addView(googleMapView, new LayoutParams(-1, -1));
                if (googleMapView != null) {
                    // Restored with no saved state, then resumed.
                    googleMapView.onRestoreState(null);
                    googleMapView.onResume();
                }
                // A new TimeView is added hidden each time the Google map is built.
                timeView = new TimeView(getContext());
                addView(timeView);
                timeView.setVisibility(GONE);

                if (midetoMapView != null) {
                    midetoMapView.onDestroy();
                    midetoMapView = null;
                }
            }
        } else {
            L.d("JpegMapVirtualView", "showMap: MapBox");
            // Built only when absent, so repeat calls with a Mideto map present do nothing.
            if (midetoMapView == null) {
                Resources resources = getResources();
                Configuration configuration = resources.getConfiguration();
                DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                // The night/day uiMode is written into the shared Resources before the
                // MidetoMapView is constructed.
                configuration.uiMode = (configuration.uiMode & ~Configuration.UI_MODE_NIGHT_MASK)
                        | (MapThemeModeUtils.get().isNight() ? Configuration.UI_MODE_NIGHT_YES : Configuration.UI_MODE_NIGHT_NO);
                resources.updateConfiguration(configuration, displayMetrics);

                midetoMapView = new MidetoMapView(context, null, true, true);
                midetoMapView.setShowZoomWidget(false);
                midetoMapView.checkOnlineNavigationMode(null);
                midetoMapView.setLayoutParams(new ConstraintLayout.LayoutParams(-1, -1));
                if (googleMapView != null) {
                    googleMapView.onPause();
                    googleMapView.onStop();
                }

                removeAllViews();
                addView(midetoMapView, new LayoutParams(-1, -1));
                if (midetoMapView != null) {
                    // The Mideto map is started here, not resumed.
                    midetoMapView.onStart();
                }

                if (googleMapView != null) {
                    googleMapView.onDestroy();
                    googleMapView = null;
                }
            }
        }
    }
}
