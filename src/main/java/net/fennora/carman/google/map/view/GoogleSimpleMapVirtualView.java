/*
 * A minimal floating layer over the parent's Google map that shows a single direction icon, which
 * switches between a compass drawable and a north-up drawable. initContent binds the views,
 * creates the theme presenter and initializes the Maps SDK. onAdded and onMapLoaded then clear the
 * map padding and draw the icon from the mode stored in GoogleMapInfoManager.audioMode, and
 * changeFollowMyLocation redraws it for a new mode. The theme presenter lives from initContent
 * until onRemoved destroys it.
 */
package net.fennora.carman.google.map.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.navi.google.GoogleMapInfoManager;

import app.mapview.MapThemePresenter;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;

import com.google.android.gms.maps.MapsInitializer;

public class GoogleSimpleMapVirtualView extends BaseFloatChildView {

    /**
     * Created in initContent and destroyed and nulled in onRemoved, so it is null before content
     * setup and after removal.
     */
    private MapThemePresenter floatPresenter;

    private ImageView directionImage;

    /**
     * Set by the first getLocationPermission call, so later calls skip the SDK initialization.
     */
    private boolean locationPermissionRequested;

    public GoogleSimpleMapVirtualView(Context context) {
        this(context, null);
    }

    public GoogleSimpleMapVirtualView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GoogleSimpleMapVirtualView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public GoogleSimpleMapVirtualView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.google_map_simple_virtual_view;
    }

    /**
     * Always returns false, so this layer never reports itself removed.
     */
    @Override
    public boolean removeFromParent() {
        return false;
    }

    @Override
    public void changeNavigation(boolean navigation) {

    }

    @Override
    public void changeFollowMyLocation(int mode) {
        updateDirectionIcon(mode);
    }

    @Override
    public void onWindowModeChanged(int modeWindow) {

    }

    @Override
    public void onAdded(Bundle args) {
        super.onAdded(args);
        // The map belongs to the parent view and may not exist yet when the layer is added, so
        // onMapLoaded applies the same zero padding again once it does.
        if (null != parentView && parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setPadding(0, 0, 0, 0);
        }
        updateDirectionIcon(GoogleMapInfoManager.audioMode);
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        if (null != floatPresenter) {
            floatPresenter.destroy();
            floatPresenter = null;
        }
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        if (null != parentView && parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setPadding(0, 0, 0, 0);
        }
        updateDirectionIcon(GoogleMapInfoManager.audioMode);
    }

    @Override
    public void updateMapTheme(boolean isDarkMode) {

    }

    @Override
    public void onPaddingChanged(int bottom, int right, int top, int left) {

    }

    @Override
    public String getLogTag() {
        return "GoogleSimpleMapVirtualView";
    }

    private ConstraintLayout rootLayout;
    private boolean visible = true;

    @Override
    public void initContent(Context context) {
        // The theme presenter is built on the fl_root container, so the layout must provide that
        // id before initContent runs.
        floatPresenter = new MapThemePresenter(context, (ViewGroup) findViewById(R.id.fl_root));
        directionImage = findViewById(R.id.iv_direction);
        rootLayout = findViewById(R.id.ct_root);

        // A no-op listener makes the root clickable, so taps on it are consumed here instead of
        // reaching views beneath.
        rootLayout.setOnClickListener(v -> {});

        // Lets children such as the direction icon draw outside the root's bounds and its padding.
        rootLayout.setClipChildren(false);
        rootLayout.setClipToPadding(false);

        initMapSdk();
    }

    public void updateDirectionIcon(int audioMode) {
        // Before initContent the icon view is null, and before the base class holds a map the call
        // is a no-op; onAdded and onMapLoaded call it again later.
        if (null == directionImage || googleMap == null) {
            return;
        }

        // 0: north up, 1: compass
        switch (audioMode) {
            case 1:
                directionImage.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_compass));
                break;
            case 0:
                directionImage.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_northup));
                break;
            // Any other mode leaves the current icon as it is; for example, mode 2 keeps whichever
            // drawable mode 0 or 1 last set.
            default:
                break;
        }
    }

    public void initMapSdk() {
        MapsInitializer.initialize(getContext());
    }

    @Override
    public void getLocationPermission() {
        if (locationPermissionRequested) {
            return;
        }
        initMapSdk();
        locationPermissionRequested = true;
    }
}
