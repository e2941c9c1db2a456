/*
 * Shows a list of place search results over a Google map, with a numbered marker for each result
 * and a tap handler that opens the place detail view or starts routing. When the view is added,
 * its arguments become search settings, and searchPlace picks either a category-based nearby
 * search or a text search around the current location. The async response fills the shared places
 * list, which the adapter, the markers and the marker-click handler all index. A 6-second timeout
 * and a check that this view is still on top keep late callbacks from acting after the view is
 * covered or removed. onPause and onResume hide and show the markers, and onRemoved removes them.
 */
package net.fennora.carman.google.map.layer;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.Task;

import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.model.CircularBounds;
import com.google.android.libraries.places.api.model.Place;

import app.mapview.FloatRootViewPresenter;

import app.places.api.PlaceSearchClient;
import app.places.api.TextSearchRequest;
import app.places.api.TextSearchResponse;
import app.places.api.NearbySearchRequest;
import app.places.api.NearbySearchResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import app.location.MapTextUtils;
import app.location.PlaceCountryUtils;
import app.location.PoiIconUtils;
import app.location.WindowScaleUtils;
import app.location.LocationHelper;

import app.click.SingleClickListener;

import app.navi.google.GoogleMapInfoManager;

import app.galsatro.BridgeProxy;

import google.navigation.PlaceInit;

import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.enter.PoiType;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.google.map.manager.StoragePoiController;
import net.fennora.carman.google.map.view.MirrorGoogleLoadingView;
import net.fennora.carman.google.map.view.SimpleDividerItemDecoration;
import net.fennora.carman.ThreadUtils;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.NetUtils;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.maps.android.SphericalUtil;

import listener.NaviInfoListener;

/**
 * A child view of the floating map UI. It reaches the map, the view stack and the navigator
 * through parentView, and it registers itself as a NaviInfoListener while it is attached.
 */
public class MirrorSearchDetailDriver extends BaseFloatChildView implements NaviInfoListener {
    @Override
    public String getLogTag() {
        return "MirrorSearchDetailDriver";
    }

    /**
     * Holds one marker per result that has a non-null L(), in the same order as those results
     * appear in places; the marker click handler depends on that order.
     */
    private List<Marker> markers = new ArrayList<>();
    /**
     * Gathers the L() of every marker-bearing result; updateMapPadding builds camera targets from
     * it, so it must hold at least one point before it is built.
     */
    private LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
    private ImageView backButton;
    private RecyclerView resultList;
    private MirrorGoogleLoadingView loadingView;
    private ConstraintLayout topContainer;
    /**
     * Replaced wholesale by the list from the latest successful response; the adapter, the marker
     * loop and the click mapping all read this list.
     */
    private List<Place> places = new ArrayList<>();
    private TextView titleView;
    private ResultAdapter resultAdapter;
    private Handler handler;
    private Bundle arguments;
    private Task searchTask;
    private boolean searchInProgress;
    @Nullable
    private String searchText;
    private boolean useNearbyApi;
    @Nullable
    private PoiType nearbyPoiType;
    /**
     * Runs 6000 ms after a search starts unless a response cancels it. It acts only when this view
     * is still on top and has not been removed (handler is nulled in onRemoved); it then shows the
     * network toast and removes the view.
     */
    private Runnable searchTimeoutTask = () -> ThreadUtils.runOnMainThread(() -> {
        L.d(getLogTag(), "getTopView:" + parentView.getTopView());
        if (parentView.getTopView() instanceof MirrorSearchDetailDriver && handler != null) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            dismissSelf();
        }
    });

    public MirrorSearchDetailDriver(@NonNull Context context) {
        this(context, null);
    }

    public MirrorSearchDetailDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorSearchDetailDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the search settings first, then searches only when there is text, so an empty "search"
     * argument leaves the list empty and no request or timeout is started. The listener registered
     * here is removed again in onRemoved.
     */
    @Override
    public void onAdded(Bundle args) {
        super.onAdded(args);
        arguments = args;
        applySearchArguments(args);
        if (!TextUtils.isEmpty(searchText)) {
            searchPlace(searchText, useNearbyApi, nearbyPoiType);
        } else {
            L.w(getLogTag(), "[SearchDetail] onAdded: empty search text, skip searchPlace");
        }
        GoogleMapInfoManager.getInstance().addNaviInfoListener(this);
    }

    /**
     * Fills searchText, useNearbyApi and nearbyPoiType from the bundle. A missing "useNearbyApi"
     * means false, and a missing or unknown "nearbyPoiType" leaves the category null, which makes
     * searchPlace fall back to text search.
     */
    private void applySearchArguments(Bundle args) {
        searchText = args.getString("search");
        boolean legacySearchKey = false;
        if (TextUtils.isEmpty(searchText)) {
            searchText = args.getString("search");
            legacySearchKey = !TextUtils.isEmpty(searchText);
        }
        useNearbyApi = args.getBoolean("useNearbyApi", false);
        // Resets the category so a value left from an earlier bundle never survives when the new
        // bundle has no valid one.
        nearbyPoiType = null;
        String nearbyPoiTypeRaw = args.getString("nearbyPoiType");
        if (!TextUtils.isEmpty(nearbyPoiTypeRaw)) {
            try {
                // Enum valueOf is case-sensitive and throws IllegalArgumentException for any name
                // that is not a constant; the catch only logs, so the category stays null.
                nearbyPoiType = PoiType.valueOf(nearbyPoiTypeRaw);
            } catch (IllegalArgumentException e) {
                L.d(getLogTag(), "applySearchArguments: invalid nearbyPoiType " + nearbyPoiTypeRaw + "; " + e);
            }
        }
        L.d(getLogTag(), "[SearchDetailArgs] textLen=" + (searchText == null ? 0 : searchText.length())
                + " text=" + searchText + " useNearbyApi=" + useNearbyApi
                + " nearbyPoiTypeRaw=" + nearbyPoiTypeRaw + " nearbyCategory=" + nearbyPoiType
                + " legacySearchKey=" + legacySearchKey);
    }

    /**
     * Maps a category to the place-type strings held in the string-array resources. Any category
     * without a case returns an empty list, and searchPlace treats that as a reason to use text
     * search instead of nearby search.
     */
    private List<String> getIncludedTypes(PoiType preventType) {
        List<String> placeType;
        switch (preventType) {
            case GAS_STATION:
                placeType = Arrays.asList(getContext().getResources().getStringArray(R.array.search_type_gas));
                break;
            case RESTAURANT:
                placeType = Arrays.asList(getContext().getResources().getStringArray(R.array.search_type_restaurant));
                break;
            case SUPERMARKET:
                placeType = Arrays.asList(getContext().getResources().getStringArray(R.array.search_type_supermarket));
                break;
            case COFFEE:
                placeType = Arrays.asList(getContext().getResources().getStringArray(R.array.search_type_cafe));
                break;
            case CAR_WASH:
                placeType = Arrays.asList(getContext().getResources().getStringArray(R.array.search_type_parking));
                break;
            default:
                placeType = new ArrayList<>();
                break;
        }
        // The type list itself is logged only when it has three entries or fewer; longer lists log
        // just their count.
        L.d(getLogTag(), "[SearchDetailTypes] category=" + preventType
                + " includedTypesCount=" + placeType.size()
                + (placeType.size() <= 3 ? " types=" + placeType : ""));

        return placeType;
    }

    /**
     * Frames the camera on the results. Example: in landscape (or heavy traffic) with
     * left-to-right layout, the map gets 280 dp of left padding so markers are not hidden under
     * the list panel, and with RTL the same padding goes on the right. Nothing happens when the
     * map is not ready.
     */
    private void updateMapPadding(int listSize) {
        if (parentView.getGoogleMap() != null) {
            CameraUpdate update;
            // With one marker the bounds cover a single point, so the camera centres on it at zoom
            // 14 instead of fitting bounds.
            if (listSize == 1) {
                if (BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy()) {
                    if (isRtl()) {
                        parentView.getGoogleMap().setPadding(0, 0,
                                WindowScaleUtils.dpToPx(getContext(), 280), 0);
                    } else {
                        parentView.getGoogleMap().setPadding(
                                WindowScaleUtils.dpToPx(getContext(), 280), 0, 0, 0);
                    }
                }
                // In portrait the padding is left unchanged for a single result, because only the
                // zoom-to-centre branch runs.
                update = CameraUpdateFactory.newLatLngZoom(boundsBuilder.build().getCenter(), 14f);
            } else {
                if (BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy()) {
                    if (isRtl()) {
                        parentView.getGoogleMap().setPadding(
                                0, 0, WindowScaleUtils.dpToPx(getContext(), 280), 0);
                    } else {
                        parentView.getGoogleMap().setPadding(
                                WindowScaleUtils.dpToPx(getContext(), 280), 0, 0, 0);
                    }
                } else {
                    // In portrait the bottom padding equals the list container's height, which is
                    // why the caller posts this to topContainer so the height has been measured.
                    parentView.getGoogleMap().setPadding(0, 0, 0, topContainer.getHeight());
                }
                // Fits every included point with an 80-pixel margin inside the padded area.
                update = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 80);
            }

            parentView.getGoogleMap().animateCamera(update);
        }
    }

    /**
     * An Activity host always gets the portrait layout. Other hosts get the landscape layout in
     * landscape orientation or in heavy traffic.
     */
    @Override
    public int getLayoutId() {
        if (getContext() instanceof Activity) {
            return R.layout.driver_mirror_search_detail_port;
        } else {
            return BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy() ? R.layout.driver_mirror_search_detail_land : R.layout.driver_mirror_search_detail_port;
        }
    }

    /**
     * Binds the views and creates the handler that searchPlace, the timeout and the response
     * callbacks all check. searchPlace uses titleView and loadingView from here, so it cannot run
     * before this method.
     */
    @Override
    public void initContent(Context context) {
        handler = new Handler();
        backButton = findViewById(R.id.iv_back);
        resultList = findViewById(R.id.result_view);
        loadingView = findViewById(R.id.mg_loading);
        topContainer = findViewById(R.id.cl_top);
        // An empty listener makes the container take taps, so they do not pass through to the map
        // beneath it.
        topContainer.setOnClickListener(v -> {});
        titleView = findViewById(R.id.tv_title);
        // Default item params are forced to MATCH_PARENT width so each row fills the list,
        // whatever width the item layout declares.
        resultList.setLayoutManager(new LinearLayoutManager(getContext()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            }
        });
        resultAdapter = new ResultAdapter();
        resultList.setAdapter(resultAdapter);
        resultList.addItemDecoration(new SimpleDividerItemDecoration(getContext(), ContextCompat.getColor(context, R.color.c_l_google), 1, 52, 0));

        // SingleClickListener guards against repeated taps. The expression only logs whether the
        // view was opened from the routes view; closing is the same in every case.
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                L.d(getLogTag(), "isComeFromRouteView:" + (arguments != null
                        && arguments.getString(GoogleMapInfoManager.viewComeFromKey) != null && arguments != null
                        && Objects.equals(arguments.getString(GoogleMapInfoManager.viewComeFromKey), MirrorRoutesDriver.class.getSimpleName())));
                closeSelf();
            }
        });
    }

    /**
     * Markers are hidden rather than removed, so onResume can show them again without searching
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        for (Marker marker : markers) {
            marker.setVisible(false);
        }
    }

    /**
     * Reads the outer places list directly, so notifyDataSetChanged must follow each replacement
     * of that list.
     */
    public class ResultAdapter extends RecyclerView.Adapter<ResultViewHolder> {

        @NonNull
        @Override
        public ResultViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int resId;
            // The "_set" row layout is used when the map is not in default mode or the view was
            // opened with a viewComeFromKey argument; otherwise the plain row is used.
            if ((parentView != null && !parentView.isDefaultMode())
                    || (arguments != null && arguments.getString(GoogleMapInfoManager.viewComeFromKey) != null)) {
                resId = R.layout.mirror_destination_search_item_view_set;
            } else {
                resId = R.layout.mirror_destination_search_item_view;
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ResultViewHolder holder, int position) {
            // The place captured here is the one the row's click handlers act on, so it stays tied
            // to this bind position.
            Place place = places.get(position);
            L.d(getLogTag(), "onBindViewHolder: " + place.L());
            holder.indexText.setText(String.valueOf(position + 1));
            holder.districtText.setText(place.z());
            // Distance from the current location to place.L() in metres, truncated to int,
            // formatted, with all whitespace removed; rows where L() is null show an empty string.
            holder.distanceText.setText(place.L() == null ? "" : MapTextUtils.formatDistance((int) SphericalUtil.computeDistanceBetween(LocationHelper.getLatLng(), place.L())).replaceAll("\\s+", ""));
            holder.addressText.setText(place.r());
            if (holder.routeContainer != null) {
                // The route button is hidden whenever a viewComeFromKey argument is present, but
                // its click listener is still attached below.
                if (arguments != null && arguments.getString(GoogleMapInfoManager.viewComeFromKey) != null) {
                    holder.routeContainer.setVisibility(View.GONE);
                } else {
                    holder.routeContainer.setVisibility(View.VISIBLE);
                }
                holder.routeContainer.setOnClickListener(new SingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // Outside default mode a route tap opens the result view for this place,
                        // passing the source marker along, instead of routing directly.
                        if (parentView != null && parentView.getMode() != FloatRootViewPresenter.Mode.DEFAULT) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("popCurrentView", true);
                            if (!TextUtils.isEmpty(place.getId())) {
                                bundle.putString("searchPlaceId", place.getId());
                            }
                            if (arguments != null && arguments.getString(GoogleMapInfoManager.viewComeFromKey) != null) {
                                bundle.putString(GoogleMapInfoManager.viewComeFromKey, arguments.getString(GoogleMapInfoManager.viewComeFromKey));
                            }
                            parentView.addView(new MirrorSearchResultDriver(getContext()), bundle);
                            return;
                        }

                        // The network check comes before setDestination, so with no network the
                        // stored destination is not changed.
                        if (!NetUtils.isOpenNetWork(getContext())) {
                            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                            return;
                        }
                        // Stores the place as the current destination; the bundle below reads the
                        // values back from the manager, not from the place.
                        GoogleMapInfoManager.getInstance().setDestination(place.getId(), place.L(), place.r(), place.z(), SphericalUtil.computeDistanceBetween(LocationHelper.getLatLng(), place.L()));
                        GoogleMapInfoManager.getInstance().setCachedCountryCode(PlaceCountryUtils.getCountryCode(place));
                        Bundle bundle = new Bundle();
                        bundle.putString("endPoint_id", GoogleMapInfoManager.getInstance().getDestinationName());
                        bundle.putParcelable("endPoint_latlng", GoogleMapInfoManager.getInstance().getDestination());
                        bundle.putString("endPoint_address", GoogleMapInfoManager.getInstance().getDestinationAddress());
                        bundle.putDouble("endPoint_distance", GoogleMapInfoManager.getInstance().getDistance());
                        // The waypoint branch runs only when the stored source marker string is
                        // the very same object as the key constant, because == compares
                        // references, not contents.
                        boolean isComeFromRouteView = arguments != null
                                && arguments.getString(GoogleMapInfoManager.viewComeFromKey) != null && arguments != null
                                && arguments.getString(GoogleMapInfoManager.viewComeFromKey) == GoogleMapInfoManager.viewComeFromKey;
                        L.d(getLogTag(), "isComeFromRouteView:" + isComeFromRouteView);
                        if (isComeFromRouteView) {
                            // The waypoint uses the destination just stored, a zero numeric field
                            // and the NORMAL category.
                            StoragePoiInfo storagePoiInfo = new StoragePoiInfo(
                                    GoogleMapInfoManager.getInstance().getDestinationName(), GoogleMapInfoManager.getInstance().getDestination().latitude,
                                    GoogleMapInfoManager.getInstance().getDestination().longitude,
                                    GoogleMapInfoManager.getInstance().getDestinationAddress(), GoogleMapInfoManager.getInstance().getRegionCode(),
                                    0, PoiType.NORMAL);
                            // A false result from addWaypoint only shows a toast; the view stack
                            // is still popped back to the routes view.
                            if (!GoogleMapInfoManager.getInstance().addWaypoint(storagePoiInfo)) {
                                BridgeProxy.getInstance().showToast(getContext().getString(R.string.google_waypoint_is_down));
                            }
                            // Returns to the routes view by its class-name tag instead of pushing
                            // a new routes view.
                            parentView.popToTag(MirrorRoutesDriver.class.getSimpleName());
                        } else {
                            // Opening the routes view needs the navigator; when it is null the
                            // user sees the network toast and nothing is pushed.
                            if (parentView.getNavigator() == null) {
                                L.e(getLogTag(), "presenter.getNavigator() is null");
                                BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                                return;
                            } else {
                                parentView.addView(new MirrorRoutesDriver(getContext()), bundle);
                            }
                        }
                    }
                });
            }

            // Tapping anywhere else on the row opens the place detail view through the same path
            // as a marker tap.
            holder.itemView.setOnClickListener(new SingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    onPlaceSelected(place);
                }
            });
        }

        @Override
        public int getItemCount() {
            return places.size();
        }
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        TextView districtText, addressText, distanceText;
        ViewGroup routeContainer;
        TextView indexText;

        public ResultViewHolder(@NonNull View itemView) {
            super(itemView);
            districtText = itemView.findViewById(R.id.tv_district);
            addressText = itemView.findViewById(R.id.tv_address);
            distanceText = itemView.findViewById(R.id.tv_distance);
            indexText = itemView.findViewById(R.id.iv_icon);
            routeContainer = itemView.findViewById(R.id.ll_route);
        }
    }

    /**
     * Opens the detail view for one place by id. The id passes through the bundle, so a place
     * without one only logs an error, and with no network only a toast is shown.
     */
    private void onPlaceSelected(Place suggestionInfo) {
        if (!NetUtils.isOpenNetWork(getContext())) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            return;
        }
        if (TextUtils.isEmpty(suggestionInfo.getId())) {
            L.e(getLogTag(), "onPlaceSelected: suggestionInfo id is null");
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("popCurrentView", true);
            bundle.putString("searchPlaceId", suggestionInfo.getId());
            if (arguments != null && arguments.getString(GoogleMapInfoManager.viewComeFromKey) != null) {
                bundle.putString(GoogleMapInfoManager.viewComeFromKey, arguments.getString(GoogleMapInfoManager.viewComeFromKey));
            }
            parentView.addView(new MirrorSearchResultDriver(getContext()), bundle);
        }
    }

    /**
     * Removes this view from the parent's stack, which in turn should lead to onRemoved and its
     * cleanup.
     */
    private void dismissSelf() {
        parentView.removeView(this);
    }

    private void closeSelf() {
        parentView.removeView(this);
    }

    /**
     * 按文本搜索，或（必要时）按周边分类搜索；空结果时 {@link #dismissSelf()}。
     */
    private void searchPlace(String searchText, boolean useNearbyApi, @Nullable PoiType nearbyCategoryType) {
        // The title shows the query even when the search stops early because there is no network
        // or no location.
        L.d(getLogTag(), "[SearchDetail] searchPlace enter search=" + searchText
                + " useNearbyApi=" + useNearbyApi + " nearbyCategoryType=" + nearbyCategoryType);
        titleView.setText(searchText);
        // With no network the loading view is hidden and no request or timeout is started, so the
        // view stays open with an empty list.
        if (!NetUtils.isOpenNetWork(getContext())) {
            L.d(getLogTag(), "[SearchDetail] abort: no network");
            loadingView.setVisibility(View.GONE);
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
            return;
        }
        List<Place.Field> fields = Arrays.asList(
                Place.Field.ID,
                Place.Field.FORMATTED_ADDRESS,
                Place.Field.DISPLAY_NAME,
                Place.Field.LOCATION,
                Place.Field.ADDRESS_COMPONENTS
        );
        PlaceSearchClient placesClient = PlaceInit.getClient();
        // Any earlier timeout is cancelled before a new one is posted, so only one can be pending
        // per view.
        if (handler != null) {
            handler.removeCallbacks(searchTimeoutTask);
            handler.postDelayed(searchTimeoutTask, 6000);
        }

        // The timeout is posted before this check, so returning here leaves it pending, and the
        // view still closes after 6 seconds if it stays on top.
        if (LocationHelper.getLatLng() == null) {
            L.w(getLogTag(), "[SearchDetail] abort: location null, cannot search");
            return;
        }
        // Both request kinds are bounded by a 5000 m circle around the current location.
        CircularBounds bounds = CircularBounds.newInstance(
                LocationHelper.getLatLng(),
                5000d
        );

        boolean runNearby = false;
        List<String> includedTypes = null;
        PoiType effectiveNearbyCategory = null;
        // Nearby search runs only when it was asked for and the category maps to at least one
        // place type. Example: useNearbyApi true with GAS_STATION runs nearby search if the gas
        // array has entries, while a category with no case falls back to text search.
        if (useNearbyApi && nearbyCategoryType != null) {
            includedTypes = getIncludedTypes(nearbyCategoryType);
            if (includedTypes != null && !includedTypes.isEmpty()) {
                runNearby = true;
                effectiveNearbyCategory = nearbyCategoryType;
            } else {
                L.w(getLogTag(), "searchPlace: empty included types for "
                        + nearbyCategoryType + ", fallback SearchByText");
            }
        } else if (useNearbyApi) {
            L.w(getLogTag(), "searchPlace: useNearbyApi but nearbyCategoryType null, fallback SearchByText");
        }

        final boolean requestedNearbyApi = runNearby;
        final PoiType effectiveNearbyCategoryFinal = effectiveNearbyCategory;
        final String searchTextFinal = searchText;
        L.d(getLogTag(), "[SearchDetail] request apiMode="
                + (requestedNearbyApi ? "SearchNearby" : "SearchByText")
                + " search=" + searchText
                + " runNearby=" + runNearby
                + " category=" + nearbyCategoryType
                + " includedTypesCount=" + (includedTypes == null ? 0 : includedTypes.size()));
        // Nearby search ranks by distance and restricts results to the circle; text search only
        // biases toward it. Both return at most 20 places.
        searchTask = requestedNearbyApi && includedTypes != null
                ? placesClient.searchNearby(
                        NearbySearchRequest.builder(bounds, fields)
                                .setIncludedTypes(includedTypes)
                                .setRankPreference(NearbySearchRequest.RankPreference.DISTANCE)
                                .setMaxResultCount(Integer.valueOf(20))
                                .build())
                : placesClient.searchByText(
                        TextSearchRequest.builder(searchText, fields)
                                .setMaxResultCount(Integer.valueOf(20))
                                .setLocationBias(bounds)
                                .build());
        searchInProgress = true;
        final String apiModeForLog = requestedNearbyApi ? "SearchNearby" : "SearchByText";
        // Callbacks may arrive after the user has moved on, so the result is used only when this
        // view is still on top and not removed (handler non-null).
        searchTask.addOnSuccessListener(response -> {
            if (parentView.getTopView() instanceof MirrorSearchDetailDriver && handler != null) {
                List<Place> foundPlaces = null;
                // A response of any other type leaves places unchanged from before.
                if (response instanceof NearbySearchResponse) {
                    foundPlaces = ((NearbySearchResponse) response).getPlaces();
                    places = foundPlaces;
                } else if (response instanceof TextSearchResponse) {
                    foundPlaces = ((TextSearchResponse) response).getPlaces();
                    places = foundPlaces;
                }
                L.d(getLogTag(), "[SearchDetail] onSuccess apiMode=" + apiModeForLog
                        + " placeCount=" + places.size());
                if (handler != null) {
                    handler.removeCallbacks(searchTimeoutTask);
                }

                ThreadUtils.runOnMainThread(() -> {
                    // History uses the category only for a nearby search that actually ran; text
                    // searches, including fallbacks, record LOCATION.
                    PoiType addHistoryCategory = requestedNearbyApi && effectiveNearbyCategoryFinal != null
                            ? effectiveNearbyCategoryFinal
                            : PoiType.LOCATION;
                    L.d(getLogTag(), "[SearchDetailHistory] addHistory search=" + searchTextFinal
                            + " historyType=" + addHistoryCategory
                            + " historyWasNearby=" + requestedNearbyApi
                            + " effectiveCategory=" + effectiveNearbyCategoryFinal);
                    // Only the query text and category go into history; the name and region fields
                    // stay empty and the coordinates are zero.
                    StoragePoiController.INSTANCE.addHistory(new StoragePoiInfo("", 0.0, 0.0, searchTextFinal, "", 0, addHistoryCategory));
                    resultAdapter.notifyDataSetChanged();
                    loadingView.setVisibility(View.GONE);

                    // An empty response shows a toast and closes the view, so no markers are added
                    // and the camera is not moved.
                    if (places.isEmpty()) {
                        L.d(getLogTag(), "[SearchDetail] empty result, pop view search=" + searchTextFinal
                                + " apiMode=" + apiModeForLog);
                        BridgeProxy.getInstance().showToast(getContext().getString(R.string.search_result_empty));
                        dismissSelf();
                        return;
                    }

                    // index counts only places with a non-null L(), so marker icon numbers stay in
                    // step with the markers list.
                    int index = 0;
                    for (Place place : places) {
                        if (place.L() != null) {
                            L.d(getLogTag(), "place.getLatLng():" + place.L());
                            boundsBuilder.include(place.L());
                            MarkerOptions markerOptions = new MarkerOptions().position(place.L());
                            markerOptions.icon(PoiIconUtils.getPoiMarkerIcon(index));
                            Marker marker = parentView.getGoogleMap().addMarker(markerOptions);
                            markers.add(marker);
                            index++;
                        }
                    }
                    L.d(getLogTag(), "searchPlace: mPlaceList.size():" + places.size());
                    if (!markers.isEmpty()) {
                        // Posting to topContainer defers framing until after layout, so
                        // topContainer.getHeight() used for portrait padding is already measured.
                        topContainer.post(() -> updateMapPadding(markers.size()));
                    }
                    if (parentView.getGoogleMap() != null) {
                        parentView.getGoogleMap().setOnMarkerClickListener(marker -> {
                            // A marker's position in markers is the index among located places.
                            // Returning false for an unknown marker leaves the map's default click
                            // handling in place.
                            int index1 = markers.indexOf(marker);
                            if (index1 >= 0) {
                                // Walks places counting only located ones. Example: places [A with
                                // null L(), B, C] give markers [B, C]; a tap on C's marker gives
                                // index1 = 1, A is skipped, B takes it from 1 to 0 without
                                // matching, and C matches at 0.
                                for (Place located : places) {
                                    if (located.L() != null && index1-- == 0) {
                                        onPlaceSelected(located);
                                        return true;
                                    }
                                }
                            }
                            return false;
                        });
                    }
                });
                L.d(getLogTag(), "searchPlace: " + places);
            } else {
                L.d(getLogTag(), "[SearchDetail] onSuccess ignored: not top or handler null");
            }
        }).addOnFailureListener(e -> {
            // On failure the timeout is cancelled and the view closes with the network toast, but
            // only while it is still the top view and not removed.
            if (parentView.getTopView() instanceof MirrorSearchDetailDriver && handler != null) {
                L.d(getLogTag(), "[SearchDetail] onFailure search=" + searchTextFinal
                        + " requestedNearbyApi=" + requestedNearbyApi + " apiMode=" + apiModeForLog
                        + " msg=" + e.getMessage());
                handler.removeCallbacks(searchTimeoutTask);
                ThreadUtils.runOnMainThread(() -> {
                    loadingView.setVisibility(View.GONE);
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                    parentView.removeView(this);
                });
            } else {
                L.d(getLogTag(), "[SearchDetail] onFailure ignored: not top or handler null");
            }
        });
    }

    /**
     * Shows the markers hidden in onPause and frames them again, since padding or orientation may
     * have changed while paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!markers.isEmpty()) {
            for (Marker marker : markers) {
                marker.setVisible(true);
            }
            updateMapPadding(markers.size());
        }
    }

    /**
     * Clears the marker click listener first so taps on the shared map no longer reach this view.
     */
    @Override
    public void onRemoved() {
        super.onRemoved();
        if (parentView.getGoogleMap() != null) {
            parentView.getGoogleMap().setOnMarkerClickListener(null);
        }
        if (handler != null) {
            handler.removeCallbacks(searchTimeoutTask);
            // Nulling the handler makes the timeout and both response callbacks skip their work if
            // they run after removal.
            handler = null;
        }
        if (searchTask != null) {
            searchTask = null;
        }
        for (Marker marker : markers) {
            marker.remove();
        }
        markers.clear();
        GoogleMapInfoManager.getInstance().removeNaviInfoListener(this);
    }

}
