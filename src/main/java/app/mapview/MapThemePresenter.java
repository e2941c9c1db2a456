/*
 * Keeps a Google map and an overlay view in step with the app's light or dark theme. The
 * constructor registers with ThemeManager2 and watches the container's children. updateMapTheme
 * stores the map, sets its color scheme, tints the overlay, and updates the status bar text and
 * other maps through GoogleMapInfoManager. Theme changes replay updateMapTheme on the stored map,
 * so a map must be passed in once before theme events have any effect, and destroy must be called
 * to unregister.
 */
package app.mapview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.GoogleMap;

import app.location.ThemeManager2;
import app.navi.google.GoogleMapInfoManager;

import net.fennora.carman.google.map.R;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class MapThemePresenter implements ThemeManager2.ThemeListener {

    private static final String TAG = "GoogleMapPresenter";

    private final Context context;
    private View backgroundView;
    private ViewGroup container;
    private GoogleMap map = null;
    /**
     * Re-raises the overlay on every child add or remove, so views added later do not cover it.
     */
    private final ViewGroup.OnHierarchyChangeListener hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {

        @Override
        public void onChildViewAdded(View parent, View child) {
            L.d(TAG,"onChildViewAdded");
            if (backgroundView != null) {
                backgroundView.bringToFront();
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            L.d(TAG,"onChildViewRemoved");
            if (backgroundView != null) {
                backgroundView.bringToFront();
            }
        }
    };

    public MapThemePresenter(Context context, ViewGroup container) {
        this.context = context;
        this.container = container;
        if (this.container != null) {
            this.container.setOnHierarchyChangeListener(hierarchyListener);
        }
        // 创建背景View
        backgroundView = new View(context);
        // Elevation together with bringToFront keeps the overlay drawn above the map inside the
        // container.
        backgroundView.setElevation(20);
        ThemeManager2.INSTANCE.addListener(this); // 添加监听
    }

    /**
     * 应用当前主题到地图
     */
    @Override
    public void onThemeChanged(ThemeManager2.ThemeMode themeMode) {
        // Reuses the map saved by the last updateMapTheme call; if none was passed yet, the call
        // logs an error and returns.
        updateMapTheme(this.map);
    }

    public Context getContext() {
        return context;
    }

    public void destroy() {
        ThemeManager2.INSTANCE.removeListener(this); // 移除监听
        if (backgroundView != null) {
            backgroundView = null;
        }
    }

    public void updateMapTheme(GoogleMap mMap) {
        if (mMap == null) {
            Log.e(TAG, "updateMapTheme error,This map is NULL");
            return;
        }

        this.map = mMap;

        if (ThemeManager2.INSTANCE.isDarkTheme()) {
            try {
                mMap.setMapColorScheme(1);
            } catch (Exception e) {
                Log.e(TAG, "setMapStyle error:", e);
            }
            if (backgroundView != null) {
                // The overlay is attached only in the dark theme and only once; in the light theme
                // it is just made transparent, so if it was never attached it stays detached.
                if (backgroundView.getParent() == null && container != null) {
                    container.addView(backgroundView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
                backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.c_s1_google));
                backgroundView.bringToFront(); // 确保在地图之上
            }
        } else {
            mMap.setMapColorScheme(0);
            if (backgroundView != null) {
                backgroundView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                backgroundView.bringToFront();
            }
        }

        if (getContext() instanceof Activity) {
            // Passes true in the light theme and false in the dark theme.
            TranslucentStatusUtil.setTextDark(getContext(), !ThemeManager2.INSTANCE.isDarkTheme());
        }
        GoogleMapInfoManager.getInstance().updateAllMapTheme(ThemeManager2.INSTANCE.isDarkTheme());
    }

}
