/*
 * Drives the map screen that keeps follow-my-location on through GoogleMapInfoManager: it inflates
 * the control overlay, holds the orientation mode and opens the POI card, search and settings
 * screens on top of its parent view. State is shared through parentView (enabled, visible, locked,
 * zoomLevel) and the static GoogleMapInfoManager.lastMode. A gesture clears enabled,
 * applyTopDownMode sets it again, and zoom completions read it. onMapReady and startFollowing
 * install the map listeners, onPause removes the tap listeners, and onRemoved clears them all.
 * Several paths first check that this driver is still the top view, so a covered screen ignores
 * map taps.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;
import app.navi.google.GoogleMapInfoManager;
import app.location.MapTextUtils;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationUtils;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;

public class MirrorFollowDriver extends BaseFloatChildView {

    private int topDownMode;

    private LinearLayout bgLayout;
    private ImageView homeView;
    private ImageView directionView;
    private ImageView locationView;
    /**
     * True from startFollowing, when this driver is on top, until onPause. Zoom completions unlock
     * the camera only while it is true.
     */
    private boolean following;

    public MirrorFollowDriver(Context context) {
        this(context, null);
    }

    /**
     * 设置地图展示模式
     *
     * @param mode mode: 0代表北首上，1代表车首上
     */
    private void applyTopDownMode(int mode) {
        // The mode is stored globally first, so the direction toggle and the location button both
        // start from it. Mode 0 shows the north-up icon and mode 1 shows the compass icon. Any
        // other value is still stored and passed on but leaves the icon unchanged. Every call
        // re-enables following and reselects the location button.
        L.d("MirrorFollowDriver", "changeTopDown: mode = " + mode);
        GoogleMapInfoManager.lastMode = mode;
        parentView.enabled = true;

        if (mode == 0) {
            this.topDownMode = 1;
            directionView.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_northup));
        } else if (1 == mode) {
            this.topDownMode = 2;
            directionView.setImageDrawable(getContext().getDrawable(R.drawable.theme_ivi_googlemap_ic_compass));
        }

        if (locationView != null) {
            locationView.setSelected(true);
        }
        GoogleMapInfoManager.getInstance().changeAllFollowMyLocation(GoogleMapInfoManager.lastMode);
    }

    /**
     * Binds only while this driver is the top view, and replaces any camera-move-started listener
     * the map already has. A user gesture turns following off and deselects the location button.
     * An API animation changes nothing. A developer animation does the same as a gesture only
     * while the screen is not visible.
     */
    private void bindMapStateListener() {
        if (parentView.getGoogleMap() == null) return;

        if (parentView.getTopView() instanceof MirrorFollowDriver) {
            parentView.getGoogleMap().setOnCameraMoveStartedListener(mode -> {
                switch (mode) {
                    case GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE:
                        parentView.enabled = false;
                        if (locationView != null) {
                            locationView.setSelected(false);
                        }
                        break;
                    case GoogleMap.OnCameraMoveStartedListener.REASON_API_ANIMATION:

                        break;
                    case GoogleMap.OnCameraMoveStartedListener.REASON_DEVELOPER_ANIMATION:
                        if (!parentView.visible) {
                            parentView.enabled = false;
                            if (locationView != null) {
                                locationView.setSelected(false);
                            }
                        }
                        break;
                    default:
                        break;
                }
            });
        }
    }

    @Override
    public void onMapReady() {
        super.onMapReady();
        // Runs on the main thread: it binds the camera listener and re-applies the stored mode so
        // the icon matches lastMode. It then sends a plain map tap to openPoiCard with coordinates
        // only, and a POI tap with its place id and name.
        ThreadUtils.runOnMainThread(() -> {
            bindMapStateListener();
            applyTopDownMode(GoogleMapInfoManager.lastMode);
            if (parentView.getGoogleMap() != null) {
                parentView.getGoogleMap().setOnMapClickListener(latLng -> {
                    openPoiCard(null, null, latLng);
                });
                parentView.getGoogleMap().setOnPoiClickListener(pointOfInterest ->
                        openPoiCard(pointOfInterest.placeId, pointOfInterest.name, pointOfInterest.latLng));
            }
        });
    }

    /**
     * Works only when this driver is on top and the network is up; when offline it shows a toast
     * and returns. poi_lat_lng is always set, while poi_place_id and poi_name are added only when
     * non-null and non-empty. If navigation is not ready nothing happens. Otherwise the card is
     * created inside a callback handed to BridgeProxy, not straight away.
     */
    private void openPoiCard(String placeId, String poiName, LatLng location) {
        if (!(parentView.getTopView() instanceof MirrorFollowDriver)) return;
        if (!NetUtils.isOpenNetWork(getContext())) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("poi_lat_lng", location);
        if (placeId != null && !placeId.isEmpty()) {
            bundle.putString("poi_place_id", placeId);
        }

        if (poiName != null && !poiName.isEmpty()) {
            bundle.putString("poi_name", poiName);
        }

        if (BridgeProxy.getInstance().isNavigationReady()) {
            BridgeProxy.getInstance().setCallback(() -> {
                MirrorPoiCardDriver mapPoiCard = new MirrorPoiCardDriver(getContext());
                parentView.addView(mapPoiCard, bundle);
            });
        }
    }

    @Override
    public void onRemoved() {
        // Clears the BridgeProxy callback, which may still hold a child screen queued by this
        // driver, and unregisters all five map listeners. Each step reads getGoogleMap again and
        // checks it for null.
        super.onRemoved();
        BridgeProxy.getInstance().setCallback(null);
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnCameraIdleListener(null);
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnCameraMoveStartedListener(null);
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnCameraMoveListener(null);
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnMapClickListener(null);
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnPoiClickListener(null);
        }
    }

    @Override
    public void onPause() {
        // Marking the screen invisible blocks zoom completions from unlocking and makes developer
        // camera animations count as gestures. Only the tap listeners are removed here; the camera
        // listener stays until onRemoved or the next bind.
        super.onPause();
        following = false;
        parentView.visible = false;
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnMapClickListener(null);
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnPoiClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Goes through startFollowing, which reinstalls the tap listeners that onPause removed.
        startFollowing();
    }

    public void startFollowing() {
        // Does nothing unless this driver is the top view. Otherwise it resets the map padding to
        // zero and reinstalls the camera and tap listeners.
        if (parentView != null && parentView.getTopView() instanceof MirrorFollowDriver) {
            following = true;
            parentView.visible = true;
            bindMapStateListener();
            if (parentView.getGoogleMap() != null) {
                parentView.getGoogleMap().setPadding(0, 0, 0, 0);
                parentView.getGoogleMap().setOnMapClickListener(latLng -> {
                    openPoiCard(null, null, latLng);
                });
                parentView.getGoogleMap().setOnPoiClickListener(pointOfInterest ->
                        openPoiCard(pointOfInterest.placeId, pointOfInterest.name, pointOfInterest.latLng));
            }
            // After 100 ms, if no navigation is active, the navigator's destinations are cleared
            // and guidance is stopped. The top-view check runs again because another screen may
            // have been added during the delay.
            ThreadUtils.postOnMainThread(() -> {
                if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                    if (parentView != null && parentView.getNavigator() != null
                            && parentView.getTopView() instanceof MirrorFollowDriver) {
                        parentView.getNavigator().clearDestinations();
                        parentView.getNavigator().stopGuidance();
                    }
                }
            }, 100);
        }

    }

    @Override
    public String getLogTag() {
        return "MirrorFollowDriver";
    }

    /**
     * These static helpers let the listener classes in this package reach a driver's mode,
     * location view, zoom and following state.
     */
    public static void setMode(MirrorFollowDriver googleMapFollowDriver, int mode) {
        googleMapFollowDriver.applyTopDownMode(mode);
    }

    public static ImageView getLocationView(MirrorFollowDriver googleMapFollowDriver) {
        return googleMapFollowDriver.locationView;
    }

    public static void zoomMap(MirrorFollowDriver googleMapFollowDriver, boolean isZoomIn) {
        googleMapFollowDriver.animateZoom(isZoomIn);
    }

    private void animateZoom(boolean isZoomIn) {
        final GoogleMap googleMap = parentView.getGoogleMap();
        if (googleMap == null) return;

        CameraUpdate cameraUpdate;
        GoogleMap.CancelableCallback googleCancelableCallback;

        // locked is set before the camera moves one zoom step. onFinish records the new zoom and
        // clears locked only if enabled, following and visible are all true. If the animation is
        // cancelled, or any of these is false when it ends, locked stays true and zoomLevel keeps
        // its old value.
        parentView.locked = true;
        if (isZoomIn) {
            cameraUpdate = CameraUpdateFactory.zoomIn();
            googleCancelableCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                    if (parentView.enabled && isFollowing(MirrorFollowDriver.this) && parentView.visible) {
                        parentView.zoomLevel = googleMap.getCameraPosition().zoom;
                        parentView.locked = false;
                    }
                }
            };

        } else {
            cameraUpdate = CameraUpdateFactory.zoomOut();
            googleCancelableCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void onCancel() {
                }

                @Override
                public void onFinish() {
                    if (parentView.enabled && isFollowing(MirrorFollowDriver.this) && parentView.visible) {
                        parentView.zoomLevel = googleMap.getCameraPosition().zoom;
                        parentView.locked = false;
                    }
                }
            };
        }
        googleMap.animateCamera(cameraUpdate, googleCancelableCallback);
    }

    public static boolean isFollowing(MirrorFollowDriver googleMapFollowDriver) {
        return googleMapFollowDriver.following;
    }

    @Override
    public void initContent(Context context) {
        bgLayout = findViewById(R.id.ll_bg);
        // The status-bar margin applies only when the host context is an Activity, and the zoom
        // controls are hidden only in that case.
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(this, 0);
        }
        homeView = findViewById(R.id.iv_home);
        if (null != homeView) {
            // The home button is shown only while GoogleMapInfoManager.active is set, and it
            // forwards taps as a phone back press.
            if (GoogleMapInfoManager.active) {
                homeView.setVisibility(View.VISIBLE);
            } else {
                homeView.setVisibility(View.GONE);
            }
            homeView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    BridgeProxy.getInstance().onPhoneBackPress();
                }
            });
        }
        bgLayout.setOnClickListener(new SearchClickListener(this));


        directionView = findViewById(R.id.iv_direction);
        directionView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Toggles between the two modes, so 0 becomes 1 and 1 becomes 0. Any other stored
                // value is first brought into range, for example 2 gives 0.
                int nextMode = (GoogleMapInfoManager.lastMode + 1) % 2;
                MirrorFollowDriver.setMode(MirrorFollowDriver.this, nextMode);
            }
        });

        locationView = findViewById(R.id.iv_location);
        // Starts selected, matching following being on until a gesture clears it.
        locationView.setSelected(true);
        locationView.setOnClickListener(new LocateClickListener(this));

        findViewById(R.id.iv_set).setOnClickListener(new SettingClickListener(this));

        findViewById(R.id.iv_zoom_in).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MirrorFollowDriver.zoomMap(MirrorFollowDriver.this, true);
            }
        });

        findViewById(R.id.iv_zoom_out).setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                MirrorFollowDriver.zoomMap(MirrorFollowDriver.this, false);
            }
        });

        findViewById(R.id.ll_zoom_root).setVisibility(context instanceof Activity ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean removeFromParent() {
        // When this driver is the top view, back is passed to BridgeProxy with MODE_SECONDARY and
        // false is returned. When another screen is on top, that screen's removeFromParent
        // decides. With no top view, the result is false.
        BaseFloatChildView baseFloatChildView = parentView.getTopView();
        if (baseFloatChildView != null) {
            if (baseFloatChildView instanceof MirrorFollowDriver) {
                BridgeProxy.getInstance().onBackPressedWithStatus(BridgeProxy.MODE_SECONDARY);
            } else {
                return baseFloatChildView.removeFromParent();
            }
        }
        return false;
    }

    @Override
    public void onAdded(Bundle args) {
        super.onAdded(args);
        // When offline, a toast is shown and the rest is skipped, including the location check. A
        // disabled location service only produces a toast.
        if (!NetUtils.isOpenNetWork(getContext())) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            return;
        }
        if (!LocationUtils.isLocationEnabled(hostContext)) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.please_enable_location));
        }
        L.d("MirrorFollowDriver", "onAdded this.presenter1 = " + this.parentView);
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
    }

    @Override
    public int getLayoutId() {
        if (getContext() instanceof Activity) {
            return R.layout.google_follow_view;
        }

        // An Activity host never reaches this point. Otherwise heavy traffic text selects the
        // landscape layout even in portrait.
        if (BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy()) {
            return R.layout.google_follow_land_view;

        } else {
            return R.layout.google_follow_view;
        }
    }

    public MirrorFollowDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, with no attributes and a default style of 0 when built
     * from code.
     */
    public MirrorFollowDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
