/*
 * Shows a card for one chosen map point and resolves its name, address and distance from the
 * user's location. onAdded takes a coordinate plus an optional place id and name from the bundle.
 * It then calls fetchPlaceDetails when an id is present, or reverseGeocode otherwise, and both
 * fill the text views on the main thread. While the card is resumed, map and POI taps go through
 * setPoi, which resets the shared point fields and starts a new lookup; async results check that
 * they still match the current point before writing. One timeout task on a main-looper handler
 * removes the card after TIMEOUT_MS unless a lookup result cancels it first, and the route and
 * collect controls read the resolved fields to start routing or toggle a stored favorite.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.galsatro.BridgeProxy;
import app.click.SingleClickListener;
import app.location.LocationHelper;
import app.location.MapTextUtils;
import app.location.PlaceCountryUtils;
import app.location.WindowScaleUtils;
import app.navi.google.GoogleMapInfoManager;
import app.places.api.AutocompletePredictionRequest;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.Place;

import google.navigation.PlaceInit;

import com.google.maps.android.SphericalUtil;

import com.google.android.gms.maps.CameraUpdateFactory;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.enter.PoiType;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.google.map.manager.StoragePoiController;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;

public class MirrorPoiCardDriver extends BaseFloatChildView {

    private static final String TAG = "MirrorPoiCardDriver";
    /**
     * Delay used by both lookup paths; when it elapses before a result arrives, the pending
     * timeout task shows a toast and removes the card if it is still the top view.
     */
    private static final long TIMEOUT_MS = 10_000L;

    private ConstraintLayout bottomLayout;
    private ConstraintLayout routeLayout;
    private ConstraintLayout routeCollectLayout;
    private TextView addressView;
    private TextView districtView;
    private TextView distanceView;
    private View lineView;
    private ImageView backIcon;
    private ImageView backButton;
    private LinearLayout background;
    /**
     * Set only from reverseGeocode's result and cleared by setPoi; the route click uses it only
     * when no Place was fetched.
     */
    private String countryCode;

    private CheckBox collectCheckBox;

    private LatLng mLatLng;
    private String mPlaceId;
    private String mPoiName;
    /**
     * Non-null only after a successful fetchPlaceDetails for the current place id; when set, the
     * route click takes the destination from it instead of the plain fields.
     */
    private Place place;
    private Marker marker;
    private String address;
    /**
     * Bound to the main looper so the timeout task runs on the UI thread; timeoutTask holds at
     * most one pending task, and each lookup cancels the previous one before posting its own.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable timeoutTask;

    public MirrorPoiCardDriver(Context context) {
        this(context, null);
    }

    public MirrorPoiCardDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorPoiCardDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public int getLayoutId() {
        // The portrait layout is used inside an Activity, or when the device is neither landscape
        // nor traffic-heavy; the same condition later picks bottom or side map padding, so padding
        // matches the layout in use.
        if (getContext() instanceof Activity) {
            return R.layout.driver_mirror_poi_card;
        }
        if (!BridgeProxy.getInstance().isLandscape(getContext()) && !MapTextUtils.isTrafficHeavy()) {
            return R.layout.driver_mirror_poi_card;
        }
        return R.layout.driver_mirror_poi_card_land;
    }

    @Override
    public void initContent(Context context) {
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(this, 0);
        }
        backIcon = findViewById(R.id.iv_back);
        backButton = findViewById(R.id.im_back);
        background = findViewById(R.id.ll_bg);
        addressView = findViewById(R.id.tv_address);
        districtView = findViewById(R.id.tv_district);
        distanceView = findViewById(R.id.tv_distance);
        routeLayout = findViewById(R.id.ct_route);
        bottomLayout = findViewById(R.id.ct_bottom);
        routeCollectLayout = findViewById(R.id.ct_route_collect);
        lineView = findViewById(R.id.v_line);
        collectCheckBox = findViewById(R.id.iv_collect);

        bottomLayout.setOnClickListener(v -> {
            // consume clicks so they don't leak to the map below
        });

        if (background != null) {
            background.setOnClickListener(new SearchClickListener(this));
        }

        // Posted so the views have been laid out and getHeight returns measured sizes rather than
        // 0. In portrait the bottom padding covers both panels, e.g. a 200 px bottomLayout plus a
        // 120 px routeCollectLayout gives 320 px, keeping the marker centred in the visible band.
        // Otherwise a 280 dp side panel is reserved on the left, or on the right for RTL.
        bottomLayout.post(() -> {
            GoogleMap map = parentView.getGoogleMap();
            if (map != null) {
                if (!BridgeProxy.getInstance().isLandscape(getContext()) && !MapTextUtils.isTrafficHeavy()) {
                    int mapPadding = WindowScaleUtils.dpToPx(getContext(), 50);
                    int bottomPadding = bottomLayout.getHeight();

                    map.setPadding(0, mapPadding, 0, routeCollectLayout.getHeight() + bottomPadding);
                } else if (isRtl()) {
                    map.setPadding(0, 0, WindowScaleUtils.dpToPx(getContext(), 280), 0);
                } else {
                    map.setPadding(WindowScaleUtils.dpToPx(getContext(), 280), 0, 0, 0);
                }
            }
            // Runs after the padding is set, so the camera animation centres the marker within the
            // padded area.
            updateMarker();
            moveCameraToLatLng();
        });

        // Shared by both back views; either one removes this card from its parent.
        SingleClickListener leftClick = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                parentView.removeView(MirrorPoiCardDriver.this);
            }
        };

        if (backIcon != null) {
            backIcon.setOnClickListener(leftClick);
        }

        if (backButton != null) {
            backButton.setOnClickListener(leftClick);
        }


        routeLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Routing needs both the destination and a current location fix; without either,
                // the click does nothing.
                if (mLatLng == null || LocationHelper.getLatLng() == null) {
                    return;
                }
                if (!NetUtils.isOpenNetWork(getContext())) {
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                    return;
                }

                // SphericalUtil returns metres, so this converts to kilometres, e.g. 2500 m
                // becomes 2.5.
                double distance = SphericalUtil.computeDistanceBetween(LocationHelper.getLatLng(), mLatLng) / 1000.0;
                String poiName = mPoiName != null ? mPoiName : "";
                // With no resolved address, the POI name stands in as the address.
                String address = MirrorPoiCardDriver.this.address != null ? MirrorPoiCardDriver.this.address : poiName;
                String placeId = (MirrorPoiCardDriver.this.place != null && MirrorPoiCardDriver.this.place.getId() != null)
                        ? MirrorPoiCardDriver.this.place.getId() : "";
                // Update GoogleMapInfoManager with destination info
                Place place = MirrorPoiCardDriver.this.place;

                GoogleMapInfoManager ginfo = GoogleMapInfoManager.getInstance();
                // A fetched Place supplies the destination and a country code via
                // PlaceCountryUtils. Otherwise the plain fields are used, with the country code
                // cached from reverse geocoding, which may be null.
                if (place != null) {
                    ginfo.setDestination(place.getId(), place.L(), place.r(),
                            place.z(), distance);
                    GoogleMapInfoManager.getInstance().setCachedCountryCode(PlaceCountryUtils.getCountryCode(place));
                } else {
                    ginfo.setDestination(mPlaceId != null ? mPlaceId : "",
                            mLatLng, poiName, address, distance);
                    GoogleMapInfoManager.getInstance().setCachedCountryCode(countryCode);
                }
                // Navigate to route driver

                Bundle bundle = new Bundle();
                // endPoint_address carries the POI name, not the resolved address, and an empty
                // string when no Place was fetched.
                bundle.putString("endPoint_id", placeId);
                bundle.putParcelable("endPoint_latlng", mLatLng);
                bundle.putString("endPoint_address", poiName);
                bundle.putDouble("endPoint_distance", distance);
                bundle.putBoolean("need_add_history", false);
                // GoogleMapInfoManager has already been updated by this point; when no navigator
                // exists, only a toast is shown and no route view is added.
                if (parentView.getNavigator() == null) {
                    L.e(TAG, "presenter.getNavigator() is null");
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                    return;
                }
                MirrorRoutesDriver routeDriver = new MirrorRoutesDriver(getContext());
                parentView.addView(routeDriver, bundle);
            }
        });

        if (collectCheckBox != null) {
            collectCheckBox.setOnClickListener(new SingleClickListener() {
                @Override
                public void onAfterClick(View v) {
                    // Re-reads the stored favorite state, so the checkbox reflects the controller
                    // rather than its own click toggle.
                    updateCollectState();
                }


                @Override
                public void onSingleClick(View v) {
                    if (mLatLng == null) {
                        return;
                    }
                    // The favorite's identity comes from buildPoiInfo, so the same point always
                    // maps to the same id and a second click removes what the first added.
                    StoragePoiInfo poiInfo = buildPoiInfo();
                    StoragePoiController controller = StoragePoiController.INSTANCE;
                    if (controller.isFavorite(poiInfo)) {
                        controller.deleteFavorite(poiInfo);
                        BridgeProxy.getInstance().showToast(getContext().getString(com.mideto.map.language.R.string.toast_collect_remove));
                    } else {
                        controller.addFavorite(poiInfo);
                        BridgeProxy.getInstance().showToast(getContext().getString(com.mideto.map.language.R.string.toast_collect_success));
                    }
                }
            });
        }
    }

    @Override
    public void onAdded(Bundle data) {
        super.onAdded(data);
        // A missing bundle or a missing poi_lat_lng coordinate removes the card at once, because
        // every later step needs mLatLng.
        if (data == null) {
            parentView.removeView(this);
            return;
        }
        mLatLng = data.getParcelable("poi_lat_lng");
        mPlaceId = data.getString("poi_place_id");
        mPoiName = data.getString("poi_name");
        if (mLatLng == null) {
            parentView.removeView(this);
            return;
        }
        // An empty or null place id falls back to reverse geocoding the coordinate.
        if (!TextUtils.isEmpty(mPlaceId)) {
            fetchPlaceDetails(mPlaceId);
        } else {
            reverseGeocode(mLatLng);
        }
    }

    @Override
    public boolean removeFromParent() {
        parentView.removeView(MirrorPoiCardDriver.this);
        return true;
    }

    @Override
    public void onMapLoaded() {
        super.onMapLoaded();
        // Reapplies the same padding rules as initContent, measured after layout, once the map has
        // loaded.
        bottomLayout.post(() -> {
            GoogleMap map = parentView.getGoogleMap();
            if (map != null) {
                if (!BridgeProxy.getInstance().isLandscape(getContext()) && !MapTextUtils.isTrafficHeavy()) {
                    int mapPadding = WindowScaleUtils.dpToPx(getContext(), 50);
                    int bottomPadding = bottomLayout.getHeight();

                    map.setPadding(0, mapPadding, 0, routeCollectLayout.getHeight() + bottomPadding);
                } else {
                    int size = WindowScaleUtils.dpToPx(getContext(), 280);
                    if (isRtl()) {
                        map.setPadding(0, 0, size, 0);
                    } else {
                        map.setPadding(size, 0, 0, 0);
                    }

                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // The marker hidden in onPause is shown again; updateMarker then moves it or creates one
        // if the map was unavailable before.
        if (marker != null) {
            marker.setVisible(true);
        }
        updateMarker();
        moveCameraToLatLng();
        if (mLatLng != null && parentView.getGoogleMap() != null) {
            float zoom = parentView.getGoogleMap().getCameraPosition().zoom;
            parentView.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, zoom));
        }
        // A plain map tap passes no id or name, so setPoi reverse geocodes it; a POI tap passes
        // its place id, so setPoi fetches details. These listeners exist only between onResume and
        // onPause.
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnMapClickListener((latLng) ->
                    setPoi(null, null, latLng));
            parentView.getGoogleMap().setOnPoiClickListener((poi) ->
                    setPoi(poi.placeId, poi.name, poi.latLng));
        }
        updateCollectState();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the marker and detaches tap listeners, so taps while another view is on top do not
        // change this card.
        if (marker != null) {
            marker.setVisible(false);
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnMapClickListener(null);
            parentView.getGoogleMap().setOnPoiClickListener(null);
        }
    }

    @Override
    public void onRemoved() {
        super.onRemoved();
        // Cancels any pending timeout so it cannot remove the card after it has already gone. It
        // then clears listeners, the marker and all map padding.
        cancelTimeout();
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnMapClickListener(null);
            parentView.getGoogleMap().setOnPoiClickListener(null);
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setPadding(0, 0, 0, 0);
        }
    }

    private void updateMarker() {
        // Moves an existing marker to the current point; a marker is created only when none exists
        // and the map is available.
        if (marker != null && mLatLng != null) {
            marker.setPosition(mLatLng);
        }
        if (parentView.getGoogleMap() != null && marker == null && mLatLng != null) {
            marker = parentView.getGoogleMap().addMarker(new MarkerOptions().position(mLatLng));
        }
    }

    private void moveCameraToLatLng() {
        if (parentView.getGoogleMap() != null && mLatLng != null) {
            // Keeps the current zoom level and only recentres on the point.
            float zoom = parentView.getGoogleMap().getCameraPosition().zoom;
            parentView.getGoogleMap().animateCamera(CameraUpdateFactory.newLatLngZoom(mLatLng, zoom));
        }
    }

    private StoragePoiInfo buildPoiInfo() {
        // Without a place id, the id is built from the coordinate, e.g. 48.858370, 2.294481 gives
        // "latlng_48.858370_2.294481". Locale.US keeps the decimal point regardless of device
        // locale. The caller must ensure mLatLng is non-null.
        String id = !TextUtils.isEmpty(mPlaceId)
                ? mPlaceId : String.format(Locale.US, "latlng_%.6f_%.6f", mLatLng.latitude, mLatLng.longitude);
        String name = mPoiName != null ? mPoiName : "";
        String addressName = address != null ? address : "";
        L.d(TAG, "" + "mLatLng.latitude：" + mLatLng.latitude + "   mLatLng.longitude：" + mLatLng.longitude + "  mPlaceId:" + mPlaceId);
        return new StoragePoiInfo(id, mLatLng.latitude, mLatLng.longitude, name, addressName, 0, PoiType.FAVORITE);
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            timeoutTask = null;
        }
    }

    private void fetchPlaceDetails(String placeId) {
        // Cancels the previous lookup's timeout first, so only the newest request can remove the
        // card.
        cancelTimeout();
        timeoutTask = () -> {
            L.e(TAG, "fetchPlaceDetails timeout");
            // Acts only while this card is the top view, so a covered card is not removed from
            // under another view.
            if (!(parentView.getTopView() instanceof MirrorPoiCardDriver)) return;
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            parentView.removeView(MirrorPoiCardDriver.this);
        };
        handler.postDelayed(timeoutTask, TIMEOUT_MS);

        AutocompletePredictionRequest request = AutocompletePredictionRequest.of(placeId,
                java.util.Arrays.asList(Place.Field.ID, Place.Field.DISPLAY_NAME,
                        Place.Field.FORMATTED_ADDRESS, Place.Field.LOCATION, Place.Field.ADDRESS_COMPONENTS));

        PlaceInit.getNavigatorEnvironment().fetchPlace(request)
                .addOnSuccessListener(response -> {
                    if (!(parentView.getTopView() instanceof MirrorPoiCardDriver)) return;
                    // Drops a late response if the user has since picked another point, which
                    // changes mPlaceId through setPoi.
                    if (!placeId.equals(mPlaceId)) return;

                    place = response.getPlace();
                    // mLatLng is replaced only when the Place returns a non-null value, so the
                    // tapped coordinate survives otherwise.
                    if (place.L() != null) {
                        mLatLng = place.L();
                    }
                    mPoiName = place.r();
                    address = place.z();

                    // View updates are dispatched to the main thread, where the timeout is also
                    // cancelled before the panels are shown.
                    ThreadUtils.runOnMainThread(() -> {
                        cancelTimeout();
                        bottomLayout.setVisibility(View.VISIBLE);
                        routeCollectLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        showAddress(mPoiName, address);
                        updateCollectState();
                    });
                })
                .addOnFailureListener(e -> {
                    // On failure the panels are still shown, with the coordinate text as the name
                    // when none is known and an empty address line.
                    if (!(parentView.getTopView() instanceof MirrorPoiCardDriver)) return;
                    L.e(TAG, "fetchPlaceDetails failed: " + e.getMessage());
                    ThreadUtils.runOnMainThread(() -> {
                        cancelTimeout();
                        bottomLayout.setVisibility(View.VISIBLE);
                        routeCollectLayout.setVisibility(View.VISIBLE);
                        lineView.setVisibility(View.VISIBLE);
                        // 即使获取详细信息失败，也尝试显示位置
                        if (TextUtils.isEmpty(mPoiName)) {
                            mPoiName = formatLatLng(mLatLng);
                        }
                        showAddress(mPoiName, null);
                        updateCollectState();
                    });
                });
    }

    private void showAddress(String name, String addr) {
        addressView.setText(name != null ? name : "");
        districtView.setText(addr != null ? addr : "");
        // The distance is in metres truncated to an int before formatting; with no location fix
        // the distance line is left empty.
        LatLng myLatLng = LocationHelper.getLatLng();
        if (myLatLng != null) {
            int distance = (int) SphericalUtil.computeDistanceBetween(myLatLng, mLatLng);
            distanceView.setText(MapTextUtils.formatDistance(distance));
        } else {
            distanceView.setText("");
        }
    }

    private static String formatLatLng(LatLng latLng) {
        // Six decimals with Locale.US, e.g. "48.858370, 2.294481", independent of device number
        // format.
        return String.format(Locale.US, "%.6f, %.6f", latLng.latitude, latLng.longitude);
    }

    private void updateCollectState() {
        // Skipped when no point is set, since buildPoiInfo needs mLatLng.
        if (collectCheckBox != null && mLatLng != null) {
            collectCheckBox.setChecked(StoragePoiController.INSTANCE.isFavorite(buildPoiInfo()));
        }
    }

    private void setPoi(String placeId, String poiName, LatLng latLng) {
        mLatLng = null;
        mPlaceId = null;
        // The old marker is removed so updateMarker creates a fresh one at the new point.
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        mLatLng = latLng;
        mPlaceId = placeId;
        mPoiName = poiName;
        // Resolved data from the previous point is cleared, so the route and collect controls
        // cannot mix two points.
        address = null;
        place = null;
        countryCode = null;
        // INVISIBLE rather than GONE keeps the panels' space in the layout while the new lookup
        // runs.
        bottomLayout.setVisibility(View.INVISIBLE);
        routeCollectLayout.setVisibility(View.INVISIBLE);
        lineView.setVisibility(View.INVISIBLE);
        addressView.setText("");
        districtView.setText("");
        distanceView.setText("");
        updateMarker();
        moveCameraToLatLng();

        // Dispatches the lookup the same way onAdded does.
        if (!TextUtils.isEmpty(mPlaceId)) {
            fetchPlaceDetails(mPlaceId);
        } else {
            reverseGeocode(mLatLng);
        }
    }

    private void reverseGeocode(LatLng latLng) {
        cancelTimeout();
        timeoutTask = () -> {
            L.e(TAG, "reverseGeocode timeout");
            if (!(parentView.getTopView() instanceof MirrorPoiCardDriver)) return;
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            parentView.removeView(MirrorPoiCardDriver.this);
        };
        handler.postDelayed(timeoutTask, TIMEOUT_MS);

        // The lookups run off the main thread. Geocoder.getFromLocation may block on the network,
        // and an IOException is only logged, leaving whatever LocationHelper returned.
        ThreadUtils.executeAsync(() -> {
            LocationHelper.PlaceInfo placeInfo = LocationHelper.reverseGeocode(getContext(), latLng.latitude, latLng.longitude);
            String placeName = null;
            String addressName = null;
            String placeId = null;
            String cc = null;
            if (placeInfo != null) {
                placeName = placeInfo.name;
                addressName = placeInfo.formattedAddress;
                placeId = placeInfo.placeId;
                cc = placeInfo.countryCode;
            }

            // The platform Geocoder is tried only when LocationHelper gave no name and a geocoder
            // is present, and only its first result is used.
            if (TextUtils.isEmpty(placeName) && Geocoder.isPresent()) {
                try {
                    Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
                    List<Address> addresses = geocoder.getFromLocation(latLng.latitude, latLng.longitude, 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        placeName = address.getFeatureName();
                        addressName = address.getAddressLine(0);
                        cc = address.getCountryCode();
                        // When no country code is given, the country name is matched against every
                        // ISO country's display name in English or the default locale, and the
                        // first match wins.
                        if (TextUtils.isEmpty(cc)) {
                            String countryName = address.getCountryName();
                            if (!TextUtils.isEmpty(countryName)) {
                                for (String code : Locale.getISOCountries()) {
                                    Locale l = new Locale("", code);
                                    if (countryName.equalsIgnoreCase(l.getDisplayCountry(Locale.ENGLISH))
                                            || countryName.equalsIgnoreCase(l.getDisplayCountry())) {
                                        cc = code;
                                        break;
                                    }
                                }
                            }
                        }
                        L.d(TAG, "countryCode:" + cc);
                        // Lower-cased here, and an empty code becomes null; a code from
                        // LocationHelper is kept as given.
                        cc = !TextUtils.isEmpty(cc) ? cc.toLowerCase(Locale.US) : null;
                    }
                } catch (IOException e) {
                    L.e(TAG, "reverseGeocode failed: " + e.getMessage());
                }
            }

            // The coordinate text stands in whenever no name was found by either source.
            final String resolvedName = !TextUtils.isEmpty(placeName) ? placeName : formatLatLng(latLng);
            final String resolvedAddress = addressName;
            final String resolvedCountryCode = cc;
            final String resolvedPlaceId = placeId;

            ThreadUtils.runOnMainThread(() -> {
                // A result for an earlier point is dropped once setPoi has installed a newer
                // coordinate.
                if (!latLng.equals(mLatLng)) return;
                mPlaceId = resolvedPlaceId;
                mPoiName = resolvedName;
                address = resolvedAddress;
                countryCode = resolvedCountryCode;
                cancelTimeout();
                // Fields are stored and the timeout cancelled even while covered, but the panels
                // are updated only when this card is the top view.
                if (!(parentView.getTopView() instanceof MirrorPoiCardDriver)) return;
                bottomLayout.setVisibility(View.VISIBLE);
                routeCollectLayout.setVisibility(View.VISIBLE);
                lineView.setVisibility(View.VISIBLE);
                showAddress(resolvedName, resolvedAddress);
                updateCollectState();
            });
        });
    }
}
