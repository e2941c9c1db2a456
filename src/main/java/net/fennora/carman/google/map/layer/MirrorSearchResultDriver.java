/*
 * Shows the details of one searched or saved place in a floating panel over a Google map, and lets
 * the user route to it, add it as a waypoint, save it as home or work, or mark it as a favorite.
 * onAdded reads the bundle and takes one of two paths: it shows a StoragePoiInfo parsed from JSON
 * straight away, or it fetches the place by id through PlaceInit while a delayed SearchTimeoutTask
 * waits on the shared handler. Both paths fill the text views, add a marker to markers and center
 * the camera. buildStoragePoi then turns whichever of place or storagePoi is set into the record
 * that the route and favorite buttons pass to StoragePoiController or GoogleMapInfoManager.
 * onPause, onResume and onRemoved hide, show and finally remove those markers, and onRemoved also
 * cancels the timeout.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.galsatro.BridgeProxy;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;

import listener.NaviInfoListener;

import app.mapview.FloatRootViewPresenter;

import app.places.api.AutocompletePredictionRequest;

import app.location.LocationHelper;
import app.location.MapTextUtils;
import app.location.PlaceCountryUtils;
import app.location.WindowScaleUtils;

import app.click.SingleClickListener;

import app.navi.google.GoogleMapInfoManager;

import google.navigation.PlaceInit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.enter.PoiType;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.google.map.manager.StoragePoiController;
import net.fennora.carman.google.map.view.MirrorGoogleLoadingView;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.TranslucentStatusUtil;

import com.google.maps.android.SphericalUtil;

/**
 * Registered as a NaviInfoListener elsewhere; onRemoved detaches it from GoogleMapInfoManager.
 */
public class MirrorSearchResultDriver extends BaseFloatChildView implements NaviInfoListener {

    private ImageView backView;
    private ImageView homeBackView;
    private MirrorGoogleLoadingView loadingView;
    private TextView titleView;
    private TextView districtView;
    private TextView distanceView;
    private TextView addressView;
    private TextView routeTextView;
    private ImageView routeIconView;
    private CheckBox collectBox;
    private ConstraintLayout bottomLayout;

    private List searchResults = new ArrayList();
    /**
     * Id of the shown place. searchPlaceDetails sets it, or it comes from storagePoi.getId().
     * buildStoragePoi only uses it while place is also non-null.
     */
    private @Nullable
    String searchPlaceId;
    /**
     * Raw list of the Marker objects added to the map. The lifecycle methods cast each element
     * back to Marker.
     */
    private List markers = new ArrayList();
    private final Handler handler = new Handler();

    /**
     * One shared instance, so handler.removeCallbacks can cancel exactly the pending timeout.
     */
    private Runnable timeoutTask = new SearchTimeoutTask(this);
    private ConstraintLayout routeLayout;
    /**
     * Set only by a successful fetch. When non-null it wins over storagePoi in buildStoragePoi and
     * in the setDestination calls.
     */
    private Place place = null;
    private StoragePoiInfo storagePoi = null;
    private boolean popCurrentView = false;
    /**
     * Simple class name of the view that opened this one. The MirrorRoutesDriver checks use equals
     * on it, so a null value from the bundle simply counts as "not from routes".
     */
    private String comeFrom = "";

    public MirrorSearchResultDriver(Context context) {
        this(context, null);
    }

    public MirrorSearchResultDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorSearchResultDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        // An Activity host always gets the portrait layout. Otherwise landscape or
        // MapTextUtils.isTrafficHeavy() selects the _land layout, and the map padding in
        // initContent tests the same condition.
        if ((getContext() instanceof Activity)) {
            return R.layout.driver_mirror_search_result;
        }
        boolean isLand = BridgeProxy.getInstance().isLandscape(getContext());
        if(isLand || MapTextUtils.isTrafficHeavy()) return R.layout.driver_mirror_search_result_land;
        return R.layout.driver_mirror_search_result;
    }

    @Override
    public void onAdded(Bundle bundle) {
        super.onAdded(bundle);
        if (bundle != null) {
            popCurrentView = bundle.getBoolean("popCurrentView", false);
            comeFrom = bundle.getString(GoogleMapInfoManager.viewComeFromKey);
            // A stored POI in JSON takes precedence over searchPlaceId. If parsing throws,
            // storagePoi stays null and the id path below is tried instead.
            String poiJson = bundle.getString("storagePoi");
            if (!TextUtils.isEmpty(poiJson)) {
                try {
                    storagePoi = new Gson().fromJson(poiJson, StoragePoiInfo.class);
                } catch (Exception e) {
                    L.e("MirrorSearchResultDriver", "parse storagePoi failed: " + e.getMessage());
                }
            }
            if(storagePoi != null) {
                searchPlaceId = storagePoi.getId();
                // Shown immediately, with no network fetch and no timeout.
                showStoragePoi(storagePoi);
            } else {
                // This local shadows the field; searchPlaceDetails assigns the field itself.
                String searchPlaceId = bundle.getString("searchPlaceId");
                if (!TextUtils.isEmpty(searchPlaceId)) {
                    searchPlaceDetails(searchPlaceId);
                }
            }
        }
        // Sets up the route button for the context it was opened from; routeIconView is used
        // without its own null check.
        if(parentView != null && collectBox != null && routeTextView != null) {
            L.d(getLogTag(), "onAdded searchState:" + parentView.getMode() + " comeFrom:" + comeFrom);
            // Opened from the routes screen, so the button adds a waypoint and favorites are
            // hidden.
            if(MirrorRoutesDriver.class.getSimpleName().equals(comeFrom)) {
                collectBox.setVisibility(GONE);
                routeIconView.setImageResource(R.drawable.btn_property_1_add_fill);
                routeIconView.setVisibility(VISIBLE);
                routeTextView.setText(getContext().getString(R.string.google_add_waypoint));
            } else {
                // Any mode other than these three leaves the views as the layout defines them.
                FloatRootViewPresenter.Mode mode = parentView.getMode();
                if(mode == FloatRootViewPresenter.Mode.DEFAULT) {
                    collectBox.setVisibility(VISIBLE);
                    routeIconView.setVisibility(VISIBLE);
                    routeTextView.setText(getContext().getString(R.string.route_google));
                } else if(mode == FloatRootViewPresenter.Mode.SETTING_HOME) {
                    collectBox.setVisibility(GONE);
                    routeIconView.setVisibility(GONE);
                    routeTextView.setText(getContext().getString(R.string.set_as_home));
                } else if(mode == FloatRootViewPresenter.Mode.SETTING_COMPANY) {
                    collectBox.setVisibility(GONE);
                    routeIconView.setVisibility(GONE);
                    routeTextView.setText(getContext().getString(R.string.set_as_work));
                }
            }
        }
    }

    @Override
    public void initContent(Context context) {
        backView = findViewById(R.id.iv_back);
        homeBackView = findViewById(R.id.im_back);
        loadingView = findViewById(R.id.mg_loading);
        titleView = findViewById(R.id.tv_title);
        districtView = findViewById(R.id.tv_district);
        addressView = findViewById(R.id.tv_address);
        routeTextView = findViewById(R.id.tv_route);
        routeIconView = findViewById(R.id.iv_route);
        distanceView = findViewById(R.id.tv_distance);
        routeLayout = findViewById(R.id.ct_route);
        routeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // A visible loading view means the details are still being fetched, so no usable
                // POI exists yet. These cases are ignored without a toast.
                if (loadingView.getVisibility() == View.VISIBLE || parentView == null || LocationHelper.getLatLng() == null) {
                    L.d("MirrorSearchResultDriver", "return by isLoading: " + (loadingView.getVisibility() == View.VISIBLE) + " or presenter is " + parentView + " or location is " + LocationHelper.getLatLng());
                    return;
                }
                if (parentView.getNavigator() == null) {
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                    return;
                }
                L.d("MirrorSearchResultDriver", "comFrom: " + comeFrom + ", place: " + place + ", searchPlaceId: " + searchPlaceId + ", mStoragePoi: " + storagePoi);

                // Waypoint branch: it sets the destination, then adds the POI as a waypoint, and
                // pops back to the MirrorRoutesDriver that opened this panel even when addWaypoint
                // returns false.
                if(MirrorRoutesDriver.class.getSimpleName().equals(comeFrom)) {
                    StoragePoiInfo storagePoiInfo = buildStoragePoi(PoiType.NORMAL);
                    if(storagePoiInfo == null) return;
                    if(place != null) {
                        // SphericalUtil returns metres, so dividing by 1000 gives km; for example
                        // 2500 m becomes 2.5.
                        GoogleMapInfoManager.getInstance().setDestination(place.getId(), place.L(), place.r(), place.z(), SphericalUtil.computeDistanceBetween(LocationHelper.getLatLng(), place.L()) / 1000);
                        GoogleMapInfoManager.getInstance().setCachedCountryCode(PlaceCountryUtils.getCountryCode(place));
                    } else {
                        LatLng latLng = new LatLng(storagePoiInfo.getLatitude(), storagePoiInfo.getLongitude());
                        GoogleMapInfoManager.getInstance().setDestination(storagePoiInfo.getId(), latLng, storagePoiInfo.getName(), storagePoiInfo.getAddress(), SphericalUtil.computeDistanceBetween(LocationHelper.getLatLng(), latLng) / 1000);
                    }
                    boolean addOk = GoogleMapInfoManager.getInstance().addWaypoint(storagePoiInfo);
                    if(!addOk) {
                        BridgeProxy.getInstance().showToast(getContext().getString(R.string.google_waypoint_is_down));
                    }
                    parentView.popToTag(MirrorRoutesDriver.class.getSimpleName());
                    return;
                }

                FloatRootViewPresenter.Mode mode = parentView.getMode();
                // In home or work setting mode the button saves the place instead of routing. The
                // panel only pops back to MirrorSetDriver when the save succeeded, but the toast
                // is shown either way.
                if(mode != FloatRootViewPresenter.Mode.DEFAULT) {
                    boolean bSetOk;
                    int resId;
                    if (mode == FloatRootViewPresenter.Mode.SETTING_HOME) {
                        StoragePoiInfo storagePoiInfo = buildStoragePoi(PoiType.HOME);
                        bSetOk = StoragePoiController.INSTANCE.setHomePoi(storagePoiInfo);
                        if(bSetOk) {
                            resId = R.string.set_map_home_ok;
                        } else {
                            resId = R.string.set_error;
                        }
                    } else {
                        StoragePoiInfo storagePoiInfo = buildStoragePoi(PoiType.WORK);
                        bSetOk = StoragePoiController.INSTANCE.setCompanyPoi(storagePoiInfo);
                        if(bSetOk) {
                            resId = R.string.set_map_work_ok;
                        } else {
                            resId = R.string.set_error;
                        }
                    }
                    if(bSetOk) {
                        parentView.popToTag(MirrorSetDriver.class.getSimpleName());
                    }
                    BridgeProxy.getInstance().showToast(getContext().getString(resId));
                    return;
                }
                // Default mode: a null record (for example a place with an empty name) aborts
                // silently.
                StoragePoiInfo storagePoiInfo = buildStoragePoi(PoiType.NORMAL);
                if(storagePoiInfo == null) return;
                if (parentView.getNavigator() == null) {
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                    L.e("MirrorSearchResultDriver", "presenter.getNavigator() is null");
                    return;
                }
                LatLng latLng = new LatLng(storagePoiInfo.getLatitude(), storagePoiInfo.getLongitude());
                // 12345 m from the current location gives distanceKm 12.345, computed from the
                // record's coordinates even when place is used below.
                double distanceKm = SphericalUtil.computeDistanceBetween(LocationHelper.getLatLng(), latLng) / 1000;
                if(place != null) {
                    GoogleMapInfoManager.getInstance().setDestination(place.getId(), place.L(), place.r(), place.z(), distanceKm);
                    GoogleMapInfoManager.getInstance().setCachedCountryCode(PlaceCountryUtils.getCountryCode(place));
                } else {
                    GoogleMapInfoManager.getInstance().setDestination(storagePoiInfo.getId(), latLng, storagePoiInfo.getName(), storagePoiInfo.getAddress(), distanceKm);
                }
                // Values are read back from GoogleMapInfoManager after setDestination, so the
                // routes view gets exactly what was stored. endPoint_id carries
                // getDestinationName().
                Bundle bundle = new Bundle();
                bundle.putString("endPoint_id", GoogleMapInfoManager.getInstance().getDestinationName());
                bundle.putParcelable("endPoint_latlng", GoogleMapInfoManager.getInstance().getDestination());
                bundle.putString("endPoint_address", GoogleMapInfoManager.getInstance().getDestinationAddress());
                bundle.putDouble("endPoint_distance", GoogleMapInfoManager.getInstance().getDistance());
                parentView.addView(new MirrorRoutesDriver(getContext()), bundle);
            }
        });
        bottomLayout = findViewById(R.id.ct_bottom);
        // An empty listener makes the bottom sheet clickable, so taps on it are consumed instead
        // of reaching views behind it.
        bottomLayout.setOnClickListener(v -> {
        });
        // Posted so it runs after layout, when bottomLayout.getHeight() is measured rather than 0.
        bottomLayout.post(() -> {
            GoogleMap googleMap = parentView.getGoogleMap();
            if (googleMap == null) {
                return;
            }

            boolean isLand = BridgeProxy.getInstance().isLandscape(getContext());
            // The landscape layout puts the panel at the side, so the map is padded 280dp on that
            // side: the right for RTL, otherwise the left. setPadding takes left, top, right,
            // bottom.
            if (!(getContext() instanceof Activity) && (isLand || MapTextUtils.isTrafficHeavy())) {
                boolean rtl = isRtl();
                int paddingBottom = WindowScaleUtils.dpToPx(getContext(), 280);
                if (rtl) {
                    googleMap.setPadding(0, 0, paddingBottom, 0);
                } else {
                    googleMap.setPadding(paddingBottom, 0, 0, 0);
                }
            } else {
                int paddingBottom = WindowScaleUtils.dpToPx(getContext(), 50);
                // Portrait keeps 50dp at the top and pads the bottom by the sheet's height, so
                // markers and camera targets stay in the visible area.
                googleMap.setPadding(0, paddingBottom, 0, bottomLayout.getHeight());
            }
        });
        backView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // When opened from routes, back removes only this view. Otherwise popReserveFollow
                // on the parent decides where to go.
                if(MirrorRoutesDriver.class.getSimpleName().equals(comeFrom)){
                    closeView();
                    return;
                }
                parentView.popReserveFollow();
            }
        });
        homeBackView.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(getLogTag(), "comeFrom:" + comeFrom);
                if(MirrorRoutesDriver.class.getSimpleName().equals(comeFrom)){
                    closeView();
                } else {
                    // Routes the click through backView's listener so both buttons share one back
                    // behaviour.
                    backView.performClick();
                }
            }
        });
        // Only an Activity host gets the status-bar margin.
        if(getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(this, 0);
        }
        collectBox = findViewById(R.id.iv_collect);
        if (collectBox != null) {
            collectBox.setOnClickListener(new SingleClickListener() {
                @Override
                public void onAfterClick(View v) {
                    refreshCollectState();
                }

                @Override
                public void onSingleClick(View v) {
                    // Toggles the favorite: an existing entry is deleted, otherwise the POI is
                    // added. A null record leaves storage untouched.
                    StoragePoiInfo storagePoiInfo = buildStoragePoi(PoiType.FAVORITE);
                    if(storagePoiInfo == null) return;
                    if (StoragePoiController.INSTANCE.isFavorite(storagePoiInfo)) {
                        StoragePoiController.INSTANCE.deleteFavorite(storagePoiInfo);
                        BridgeProxy.getInstance().showToast(getContext().getString(com.mideto.map.language.R.string.toast_collect_remove));
                    } else {
                        StoragePoiController.INSTANCE.addFavorite(storagePoiInfo);
                        BridgeProxy.getInstance().showToast(getContext().getString(com.mideto.map.language.R.string.toast_collect_success));
                    }

                }
            });
        }
    }

    /**
     * buildStoragePoi may return null here, for example before the fetch completes, and the result
     * is passed to isFavorite as is.
     */
    private void refreshCollectState() {
        if (collectBox == null) {
            return;
        }
        StoragePoiInfo storagePoiInfo = buildStoragePoi(PoiType.FAVORITE);
        collectBox.setChecked(StoragePoiController.INSTANCE.isFavorite(storagePoiInfo));
    }


    /**
     * Returns null when place or id is null, when place.L() is null, when place.r() or place.z()
     * is empty, or when either coordinate is exactly 0. So a place at latitude 0.0 or longitude
     * 0.0 yields no record.
     */
    public StoragePoiInfo buildPoiFromPlace(String id, Place place, @NonNull PoiType poiType) {
        if (place == null || id == null) {
            return null;
        }
        String name = place.r();
        String address = place.z();
        LatLng latLng = place.L();
        if (latLng == null || TextUtils.isEmpty(name) || TextUtils.isEmpty(address) ||
                latLng.latitude == 0 || latLng.longitude == 0) {
            return null;
        }
        return new StoragePoiInfo(id, latLng.latitude, latLng.longitude, name, address, 0, poiType);
    }

    /**
     * Place plus id takes priority, validated through buildPoiFromPlace. A stored POI is copied
     * with the requested poiType and 0 in the sixth argument. With neither set, null is returned.
     */
    private StoragePoiInfo buildStoragePoi(@NonNull PoiType poiType) {
        if(place != null && searchPlaceId != null) {
            return buildPoiFromPlace(searchPlaceId, place, poiType);
        }
        if(storagePoi != null) {
            return new StoragePoiInfo(storagePoi.getId(), storagePoi.getLatitude(), storagePoi.getLongitude(), storagePoi.getName(), storagePoi.getAddress(), 0, poiType);
        }
        return null;
    }

    /**
     * Hides the loading view at once because the data is already at hand. It then mirrors the
     * fetch-success display: text views, distance, one marker and zoom 14.
     */
    private void showStoragePoi(StoragePoiInfo storagePoiInfo) {
        loadingView.setVisibility(View.GONE);
        titleView.setText(storagePoiInfo.getName());
        addressView.setText(storagePoiInfo.getName());
        districtView.setText(storagePoiInfo.getAddress());
        final LatLng latLng = new LatLng(storagePoiInfo.getLatitude(), storagePoiInfo.getLongitude());
        LatLng location = LocationHelper.getLatLng();
        if (location != null) {
            double realDistance = SphericalUtil.computeDistanceBetween(location, latLng);
            // The cast truncates metres, so 1234.9 m is formatted as 1234. Without a location fix
            // the distance is blank.
            distanceView.setText(MapTextUtils.formatDistance((int) realDistance));
        } else {
            distanceView.setText("");
        }
        // Without a map, no marker is added, so onResume has nothing to re-center on.
        if (parentView.getGoogleMap() != null) {
            markers.add(parentView.getGoogleMap().addMarker(new MarkerOptions().position(latLng)));
            parentView.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14));
        }
        refreshCollectState();
    }

    private void closeView() {
        parentView.removeView(MirrorSearchResultDriver.this);
    }

    private void dismissView() {
        parentView.removeView(MirrorSearchResultDriver.this);
    }

    /**
     * An inner class, so besides the driver it was given it also uses the enclosing view's
     * parentView and getContext(); both refer to the same instance.
     */
    class SearchTimeoutTask implements Runnable {
        final MirrorSearchResultDriver driver;

        public SearchTimeoutTask(MirrorSearchResultDriver driver) {
            this.driver = driver;
        }

        @Override
        public void run() {
            // Moves to the main thread because it touches views. It dismisses only while some
            // MirrorSearchResultDriver is the top view, and otherwise the timeout does nothing.
            ThreadUtils.runOnMainThread(() -> {
                L.d("MirrorSearchResultDriver", "getTopView:" + parentView.getTopView());
                if (parentView.getTopView() instanceof MirrorSearchResultDriver) {
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                    driver.dismissView();
                }
            });
        }
    }

    /**
     * Looks up the place by id and shows it. A 10 second timeout runs alongside. Any earlier
     * pending timeout is cancelled first, so only one is ever queued. The success callback does
     * nothing unless this view is still the top view, the failure callback unless a
     * MirrorSearchResultDriver is.
     */
    private void searchPlaceDetails(String s) {
        L.d("MirrorSearchResultDriver", "searchDetails:" + s);
        searchPlaceId = s;
        // The timeout is posted before the request starts, so a slow callback still finds it
        // queued and cancels it.
        handler.removeCallbacks(timeoutTask);

        // 10 秒超时
        handler.postDelayed(timeoutTask, 10000);

        // Requests only id, formatted address, display name, location and address components; the
        // success path relies on place.L(), place.r() and place.z().
        PlaceInit.getNavigatorEnvironment().fetchPlace(AutocompletePredictionRequest.of(s, Arrays.asList(Place.Field.ID, Place.Field.FORMATTED_ADDRESS, Place.Field.DISPLAY_NAME, Place.Field.LOCATION, Place.Field.ADDRESS_COMPONENTS))).addOnSuccessListener((response) -> {
            // A result that arrives after another view has been pushed on top is dropped, and in
            // that case the timeout is left queued.
            if (parentView.getTopView() != MirrorSearchResultDriver.this) {
                return;
            }
            // Cancelled before any UI work, so the timeout cannot remove the panel after a
            // successful load.
            handler.removeCallbacks(timeoutTask);
            place = response.getPlace();
            final LatLng latLng = place.L();
            refreshCollectState();
            loadingView.setVisibility(View.GONE);
            titleView.setText(place.r());
            addressView.setText(place.r());
            districtView.setText(place.z());
            //show distance
            LatLng currentLocation = LocationHelper.getLatLng();
            if (currentLocation != null) {
                double realDistance = SphericalUtil.computeDistanceBetween(currentLocation, latLng);
                distanceView.setText(MapTextUtils.formatDistance((int) realDistance));
            } else {
                distanceView.setText("");
            }
            // Unlike showStoragePoi, this path does not check that the map is non-null.
            markers.add(parentView.getGoogleMap().addMarker(new MarkerOptions().position(latLng)));
            CameraUpdate location = CameraUpdateFactory.newLatLngZoom(latLng, 14);
            parentView.getGoogleMap().animateCamera(location);
            // Goes into history only with a non-empty id, place.r() and place.z(), saved as
            // PoiType.NORMAL.
            if(place != null && !TextUtils.isEmpty(place.getId()) && !TextUtils.isEmpty(place.r()) && !TextUtils.isEmpty(place.z())) {
                StoragePoiInfo storagePoiInfo = new StoragePoiInfo(place.getId(), latLng.latitude, latLng.longitude, place.r(), place.z(), 0, PoiType.NORMAL);
                StoragePoiController.INSTANCE.addHistory(storagePoiInfo);
            }
            L.d("MirrorSearchResultDriver", "place:" + place);
        }).addOnFailureListener((exception) -> {
            // This uses instanceof rather than an identity check, so a different
            // MirrorSearchResultDriver on top also lets this failure path run.
            if (!(parentView.getTopView() instanceof MirrorSearchResultDriver)) {
                return;
            }
            L.e("MirrorSearchResultDriver", "searchDetails: " + exception.getMessage());
            handler.removeCallbacks(timeoutTask);
            // The removal runs on the main thread through ThreadUtils. It removes this instance,
            // not the top view.
            ThreadUtils.runOnMainThread(() -> {
                loadingView.setVisibility(View.GONE);
                BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                parentView.removeView(MirrorSearchResultDriver.this);
            });
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Markers are hidden rather than removed, so onResume can show them again.
        for (Object marker : markers) {
            Marker place = (Marker) marker;
            place.setVisible(false);
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // Cancels a pending timeout so it cannot toast or dismiss after this view is gone.
        // Clearing markers keeps later lifecycle calls from touching removed Markers.
        handler.removeCallbacks(timeoutTask);
        for (Object marker : markers) {
            Marker place = (Marker) marker;
            place.remove();
        }
        markers.clear();
        GoogleMapInfoManager.getInstance().removeNaviInfoListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        for (Object marker : markers) {
            Marker place = (Marker) marker;
            place.setVisible(true);
            L.d("MirrorSearchResultDriver", "presenter:" + parentView + ",googleMap:" + ((parentView != null) ? parentView.getGoogleMap() : null));
            if (parentView != null && parentView.getGoogleMap() != null) {
                // Delayed by 100 ms and repeated for each marker, so with several markers the
                // camera ends on the last one.
                postDelayed(() -> {
                    CameraUpdate location = CameraUpdateFactory.newLatLngZoom(place.getPosition(), 14);
                    parentView.getGoogleMap().animateCamera(location);
                }, 100);
            }
        }
    }

    @Override
    public String getLogTag() {
        return MirrorSearchResultDriver.class.getSimpleName();
    }
}
