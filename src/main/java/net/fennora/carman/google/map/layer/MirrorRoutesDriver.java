/*
 * Drives the route-planning panel over a Google map. It keeps a list of navigation Waypoints whose
 * last entry is the destination, asks the Navigator to route through them, and shows the distance,
 * a marker on the next target and the travel-mode tabs. onAdded reads the destination, and
 * onResume then does one of two things: it resolves which travel modes fit and plans, or it
 * re-plans around the newest stop stored in GoogleMapInfoManager. The manager's stored waypoint
 * infos run alongside the Waypoint list, and refreshNextTargetMarker, the stop rows and the start
 * button read them. The isRouting flag, the loading view and a 20-second timeout guard each plan,
 * and onRemoved tears down the shared state and nulls handler so that late results are dropped.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.navigation.DisplayOptions;
import com.google.android.libraries.navigation.ListenableResultFuture;
import com.google.android.libraries.navigation.NavigationUpdatesOptions;
import com.google.android.libraries.navigation.Navigator;
import com.google.android.libraries.navigation.RouteSegment;
import com.google.android.libraries.navigation.RoutingOptions;
import com.google.android.libraries.navigation.TimeAndDistance;
import com.google.android.libraries.navigation.Waypoint;

import app.galsatro.BridgeProxy;
import app.location.LocationHelper;
import app.location.MapMarkerHolder;
import app.location.MapTextUtils;
import app.location.RouteStatusCodes;
import app.location.WindowScaleUtils;
import listener.MapChangeListener;
import app.navi.NaviFlags;
import app.navi.google.GoogleMapInfoManager;
import app.navi.google.NavigationTypeResolver;
import app.navi.google.NaviTypeStore;
import app.click.SingleClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import net.fennora.carman.ThreadUtils;
import net.fennora.carman.google.map.NavInfoReceivingService;
import net.fennora.carman.google.map.R;
import net.fennora.carman.google.map.base.BaseFloatChildView;
import net.fennora.carman.google.map.enter.PoiType;
import net.fennora.carman.google.map.enter.StoragePoiInfo;
import net.fennora.carman.google.map.view.MirrorGoogleLoadingView;
import net.fennora.carman.utils.L;
import net.fennora.carman.utils.LocationUtils;
import net.fennora.carman.utils.TranslucentStatusUtil;

/**
 * Implements MapChangeListener so GoogleMapInfoManager can push stop additions and removals into
 * changeWaypoint while this panel is registered, from onAdded until onRemoved.
 */
public class MirrorRoutesDriver extends BaseFloatChildView implements MapChangeListener {
    private final String TAG = "MirrorRoutesDriver";
    /**
     * Holds the marker for the next target on the route; refreshNextTargetMarker moves it and
     * onRemoved clears it.
     */
    private final MapMarkerHolder routePainter = new MapMarkerHolder();
    private TextView detailTitle;
    private TextView distanceText;
    private ConstraintLayout addPoiButton;
    private ImageView backButton;
    private ConstraintLayout addPoiContainer;
    private LinearLayout waypointsLayout;
    private MirrorGoogleLoadingView loadingView;
    private ViewGroup startLayout;
    // App travel mode: 1 = two-wheeler, 2 = bicycle, 3 = car
    private int travelMode = 3;
    private boolean needAddHistory = true;
    private String endPointId;
    private LatLng endLatLng;
    private String endPointAddress;
    private double endPointDistance;
    private View waypointSummaryView = null;
    /**
     * Passed to Navigator.setDestinations as a whole. New stopovers are inserted at size-1, so the
     * destination stays last. The list is created lazily in navigateToPlace and is null until the
     * first plan.
     */
    private List waypoints;
    private TextView endText;
    private String originAddress;
    private boolean pendingFlag = false;
    /**
     * True from the moment planRoute sends a request until its result listener runs;
     * navigateToPlace and the add-stop button do nothing while it is set.
     */
    private AtomicBoolean isRouting = new AtomicBoolean(false);
    private ConstraintLayout titleBackground;
    /**
     * Measured after the title panel is laid out (see initContent). Both stay 0 until then, which
     * shrinks the map padding computed in setRoutePadding.
     */
    private int titleWidth;
    private int titleHeight;
    /**
     * Created in initContent and nulled in onRemoved; result listeners treat null as "panel gone"
     * and drop their results.
     */
    private Handler handler;
    private ConstraintLayout typeTabs;

    private View twoWheelView;

    private View bicycleView;

    private View carView;

    /**
     * Handles a tap on a travel-mode tab: it stores the mode, marks the tab and replans to the
     * original destination with the matching RoutingOptions mode.
     */
    private void switchTravelMode(int mode) {
        // A visible loading view means a plan is pending, so tab taps are dropped until that plan
        // finishes or times out.
        if (loadingView.getVisibility() == View.VISIBLE) {
            return;
        }
        travelMode = mode;
        // Persisted so applyRouteTypes can restore this mode next time, if the resolver still
        // offers it.
        NaviTypeStore.setNaviType(getContext().getApplicationContext(), mode);
        updateTabSelection();
        RoutingOptions routingOptions = new RoutingOptions();
        int googleTravelMode = toTravelMode(mode);
        routingOptions.travelMode(googleTravelMode);
        L.d(TAG, "google driving Tag: " + routingOptions.getTravelMode());
        loadingView.setVisibility(View.VISIBLE);
        // The destination is normally already in waypoints, so navigateToPlace skips adding it and
        // just replans the existing list in the new mode.
        navigateToPlace(endPointId, endLatLng, routingOptions);
    }

    private void refreshNextTargetMarker() {
        if (parentView == null || parentView.getGoogleMap() == null || parentView.getNavigator() == null) {
            return;
        }
        List<StoragePoiInfo> infos = GoogleMapInfoManager.getInstance().getWaypointInfos();
        LatLng next = null;
        // The manager's first stored info is the first stopover, or the destination when it is the
        // only entry.
        if (!infos.isEmpty()) {
            StoragePoiInfo first = infos.get(0);
            next = new LatLng(first.getLatitude(), first.getLongitude());
        } else {
            // With no stored stops, the Navigator's first route segment supplies the target, using
            // its destination LatLng first and its waypoint's position as the fallback.
            try {
                List<RouteSegment> segments = parentView.getNavigator().getRouteSegments();
                if (segments != null && !segments.isEmpty()) {
                    RouteSegment segment = segments.get(0);
                    if (segment != null) {
                        next = segment.getDestinationLatLng();
                        if (next == null) {
                            Waypoint waypoint = segment.getDestinationWaypoint();
                            if (waypoint != null) {
                                next = waypoint.getPosition();
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A failure is only logged, and next stays null.
                L.w(TAG, "refreshNextTargetMarker: " + e.getMessage());
            }
        }
        LatLng finalNext = next;
        // The marker update is posted to the main thread; finalNext is null when neither source
        // gave a position.
        ThreadUtils.runOnMainThread(() -> {
            routePainter.showMarker(parentView.getGoogleMap(), finalNext);
        });
    }

    /**
     * Renders the stops under the title. With more than two entries (two or more stopovers plus
     * the destination) it shows a count summary; otherwise it shows one removable row for
     * placeInfo. Example: 3 waypoints give a summary of 2, 2 waypoints give one row, and 1
     * (destination only) gives nothing and returns before updateAddPoiState.
     */
    private void addWaypointRow(StoragePoiInfo placeInfo) {
        List waypointList = waypoints;
        if (waypointList != null && waypointList.size() > 2) {
            showWaypointCount(waypoints.size() - 1);
        } else {
            // Replace the previous waypoint row with the newest custom row.
            waypointsLayout.removeAllViews();
            waypointSummaryView = null;
            if (waypoints.size() == 1) {
                return;
            }
            //添加(创建)显示waypoint的布局
            View waypointView = LayoutInflater.from(getContext()).inflate(R.layout.item_waypoint_row, waypointsLayout, false);
            TextView nameTV = waypointView.findViewById(R.id.tv_waypoint_name);
            nameTV.setText(placeInfo.getName());
            ImageView removeBtn = waypointView.findViewById(R.id.iv_delete_waypoint);
            waypointView.setTag(placeInfo.getId());
            // The delete button drops this stop from both the layout and the waypoint list, then
            // replans.
            removeBtn.setOnClickListener(v -> {
                removeWaypoint(waypointView, placeInfo.getId());
            });
            waypointsLayout.addView(waypointView);
        }
        updateAddPoiState();
    }

    private void exitRoutes() {
        // Called by the back button, and when a failed plan leaves fewer than two waypoints.
        parentView.removeView(this);
    }

    /**
     * The loop stops before the last index, so the destination is never removed here. Only the
     * first stopover with a matching place id is dropped, from both the list and the manager. The
     * route is then replanned in the current mode, which also shows the loading view.
     */
    private void removeWaypoint(View stopover, String placeId) {
        waypointsLayout.removeView(stopover);
        if (null != waypoints) {
            for (int i = 0; i < waypoints.size() - 1; i++) {
                Waypoint item = (Waypoint) waypoints.get(i);
                if (placeId.equals(item.getPlaceId())) {
                    waypoints.remove(i);
                    GoogleMapInfoManager.getInstance().removeWaypointById(item.getPlaceId());
                    break;
                }
            }
        }
        updateAddPoiState();
        RoutingOptions routingOptions = new RoutingOptions();
        int googleTravelMode = toTravelMode(travelMode);
        routingOptions.travelMode(googleTravelMode);
        planRoute(routingOptions);
    }

    /**
     * First-show path from onResume. NavigationTypeResolver decides which modes fit the trip from
     * the current location to endLatLng, applyRouteTypes shows the matching tabs and picks a mode,
     * and then the destination is planned.
     */
    private void resolveNaviTypeAndPlan() {
        L.d(TAG, "resolveNaviTypeAndPlan");
        ThreadUtils.executeOrRun(() -> {
            NavigationTypeResolver resolver = new NavigationTypeResolver();

            resolver.resolve(getContext(), LocationHelper.getLatLng(), endLatLng, flags -> {
                applyRouteTypes(flags);

                // With visible tabs in portrait, plan after they are laid out so the padding includes their height.
                Runnable run = () -> {
                    updateRoutePadding();
                    // travelMode has already been chosen by applyRouteTypes at this point, so the
                    // plan uses the saved or default mode.
                    RoutingOptions routingOptions = new RoutingOptions();
                    int googleTravelMode = toTravelMode(travelMode);
                    routingOptions.travelMode(googleTravelMode);

                    L.d(TAG, "resolve result twoWheel=" + flags.isReady() + ", bicycle=" + flags.isMuted() + ", car=" + flags.isEnabled() + ", travelMode=" + routingOptions.getTravelMode());
                    navigateToPlace(endPointId, endLatLng, routingOptions);
                };
                boolean landscape = BridgeProxy.getInstance().isLandscape(getContext());
                if (!landscape && typeTabs != null && typeTabs.getVisibility() == View.VISIBLE) {
                    typeTabs.post(run);
                } else {
                    run.run();
                }
            });
        });
    }

    // Maps the app travel mode to the RoutingOptions travel mode.
    private int toTravelMode(int mode) {
        // Example: app mode 2 (bicycle) becomes 1, which getCurrentDriverTitle later shows as
        // cycling once the manager stores it after a successful plan. Car, and any unknown mode,
        // become 0, shown as driving.
        if (mode == 1) {
            return 3;
        } else if (mode == 2) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns the bottom space taken by the travel-mode tabs in portrait; it is zero in landscape
     * or when the tabs are hidden. Before layout the tab height reads 0, so 40dp is assumed, and a
     * missing or zero bottom margin counts as 8dp. Example at density 2: a 96px tab row with no
     * margin gives 96 + 16 = 112px.
     */
    private int computeTabsInset() {
        if (BridgeProxy.getInstance().isLandscape(getContext())) {
            return 0;
        }
        if (typeTabs == null || typeTabs.getVisibility() != View.VISIBLE) {
            return 0;
        }
        int height = typeTabs.getHeight();
        if (height <= 0) {
            height = WindowScaleUtils.dpToPx(getContext(), 40);
        }
        int gap = 0;
        ViewGroup.LayoutParams lp = typeTabs.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            gap = ((ViewGroup.MarginLayoutParams) lp).bottomMargin;
        }
        if (gap <= 0) {
            gap = WindowScaleUtils.dpToPx(getContext(), 8);
        }
        return height + gap;
    }

    private void updateTimeAndDistance() {
        if (parentView == null || parentView.getNavigator() == null) {
            return;
        }
        // Each entry posts its own text update, so the distance of the last entry is what stays on
        // screen. An empty list leaves the text unchanged.
        List<TimeAndDistance> timeAndDistances = parentView.getNavigator().getTimeAndDistanceList();
        for (TimeAndDistance i : timeAndDistances) {
            L.d(TAG, "timeAndDistance:" + i.getSeconds());
            ThreadUtils.runOnMainThread(() -> {
                // Whitespace is stripped, so a distance formatted as "12 km" shows as "12km".
                distanceText.setText(MapTextUtils.formatDistance(i.getMeters()).replaceAll("\\s+", ""));
            });
        }
    }

    /**
     * Sends the whole waypoint list to the Navigator with destination markers hidden. On success
     * it wires up the distance, the marker and the route listener. On failure it tells the user
     * and either undoes the newest stopover or leaves the panel.
     */
    private void planRoute(RoutingOptions routingOptions) {
        // Set before the request so that no second plan or added stop can start until the result
        // listener clears it.
        isRouting.set(true);
        loadingView.setVisibility(View.VISIBLE);
        ListenableResultFuture<Navigator.RouteStatus> result = parentView.getNavigator().setDestinations(waypoints, routingOptions, new DisplayOptions().hideDestinationMarkers(true));
        if (handler != null) {
            // If no result arrives within 20 s, timeoutRunnable hides the loading view and reports
            // a network problem; every result cancels it first.
            handler.postDelayed(timeoutRunnable, 20 * 1000);
        }
        result.setOnResultListener(code -> {
            // onRemoved nulls handler, so a result for a removed panel is ignored completely,
            // isRouting included.
            if (handler == null) {
                return;
            }
            isRouting.set(false);
            handler.removeCallbacks(timeoutRunnable);
            L.d(TAG, "onResult: " + code);
            // Success is applied only while this panel is the top view and a Navigator exists; any
            // other outcome falls through to the failure path below.
            if (code == Navigator.RouteStatus.OK && this.parentView.getTopView() instanceof MirrorRoutesDriver && this.parentView.getNavigator() != null) {
                // getCurrentDriverTitle reads the title from the travel mode stored here.
                GoogleMapInfoManager.getInstance().setState(routingOptions.getTravelMode());
                if (detailTitle != null) {
                    detailTitle.post(() -> {
                        detailTitle.setText(getCurrentDriverTitle());
                    });
                }
                loadingView.setVisibility(View.GONE);
                // Keeps the distance and the marker current as the route changes; onDetached and
                // onRemoved remove the listener again.
                this.parentView.getNavigator().addRouteChangedListener(routeChangedListener);
                updateTimeAndDistance();
                refreshNextTargetMarker();
                ThreadUtils.runOnMainThread(() -> {
                    GoogleMapInfoManager.getInstance().showRouteViews(true);
                });
                return;
            }
            ThreadUtils.runOnMainThread(() -> {
                loadingView.setVisibility(View.GONE);
                // statusName turns the status into text for RouteStatusCodes.
                String gmsStatus = statusName(code);
                RouteStatusCodes.parseStatusCode(gmsStatus);
                if (code == Navigator.RouteStatus.NETWORK_ERROR) {
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.stander_network_avoid));
                } else {
                    LocationUtils.isLocationEnabled(hostContext);
                    BridgeProxy.getInstance().showToast(getContext().getString(R.string.google_route_fail));
                }
                // With a stopover left, only that stop is undone. For example, [A, B, D] loses B
                // at index 1, the manager forgets B by place id or else by coordinates, and the
                // row is rebuilt for the manager's last stored stop. With only the destination
                // left, the panel exits.
                if (waypoints.size() >= 2) {
                    // Drop the waypoint added last and restore the previous state.
                    int index = waypoints.size() - 2;
                    Waypoint item = (Waypoint) waypoints.get(index);
                    String placeId = item.getPlaceId();
                    LatLng position = item.getPosition();
                    waypoints.remove(index);
                    if (placeId != null) {
                        GoogleMapInfoManager.getInstance().removeWaypointById(placeId);
                    } else if (position != null) {
                        GoogleMapInfoManager.getInstance().removeWaypointByLatLng(position.latitude, position.longitude);
                    }
                    StoragePoiInfo poiInfo = GoogleMapInfoManager.getInstance().getLastWaypoint();
                    addWaypointRow(poiInfo);
                    GoogleMapInfoManager.getInstance().showRouteViews(true);
                } else {
                    exitRoutes();
                }
            });
        });
    }

    /**
     * A single shared instance, because removeCallbacks only cancels the exact Runnable object
     * that was given to postDelayed.
     */
    private final Runnable timeoutRunnable = new TimeoutTask(this);

    private void setTabSelected(View view, boolean selected) {
        // Tabs missing from the current layout are null and are skipped.
        if (view == null) return;
        view.setSelected(selected);
        view.setActivated(selected);
    }

    private void updateTabSelection() {
        // Marks exactly the tab matching travelMode 1, 2 or 3; any other value leaves all three
        // unmarked.
        setTabSelected(twoWheelView, travelMode == 1);
        setTabSelected(bicycleView, travelMode == 2);
        setTabSelected(carView, travelMode == 3);
    }

    /**
     * Registered after a successful plan in planRoute; recomputes the distance and the next-target
     * marker whenever the Navigator reports a new route.
     */
    private final Navigator.RouteChangedListener routeChangedListener = () -> {
        updateTimeAndDistance();
        refreshNextTargetMarker();
    };

    private void updateAddPoiState() {
        if (addPoiButton == null) {
            return;
        }
        // The limit is five stopovers: the button dims to 40% alpha and disables once the list
        // holds six entries, destination included. The add-stop click handler repeats this check
        // on its own.
        boolean reachMax = waypoints != null && waypoints.size() - 1 >= 5;
        addPoiButton.setAlpha(reachMax ? 0.4f : 1.0f);
        addPoiButton.setEnabled(!reachMax);
    }

    public MirrorRoutesDriver(@NonNull Context context) {
        this(context, null);
    }

    public MirrorRoutesDriver(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MirrorRoutesDriver(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        // The shorter constructors delegate here with null attrs and style 0.
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onDetached() {
        super.onDetached();
        // The route listener is dropped while detached; planRoute adds it again after its next
        // successful plan.
        if (parentView.getNavigator() != null) {
            parentView.getNavigator().removeRouteChangedListener(routeChangedListener);
        }
    }


    @Override
    public void onRemoved() {
        super.onRemoved();
        GoogleMapInfoManager.getInstance().showRouteViews(false);
        GoogleMapInfoManager.getInstance().clearWaypoints();
        GoogleMapInfoManager.getInstance().removeMapViewListener(this);
        routePainter.clearMarker();
        Navigator navigator = parentView.getNavigator();
        if (navigator != null) {
            navigator.removeRouteChangedListener(routeChangedListener);
            // The Navigator is cleared only when no navigation is active, so a trip started from
            // the start button keeps its guidance after this panel goes away.
            if (!GoogleMapInfoManager.getInstance().isNavigationActive()) {
                L.d(TAG, "clear guidance");
                navigator.clearDestinations();
                navigator.stopGuidance();
                navigator.unregisterServiceForNavUpdates();
                navigator.clearLicensePlateRestrictionInfo();
            }
        }
        // Nulling handler also tells pending result listeners to discard their results.
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Padding is posted so that it is computed after the title panel has its size.
        titleBackground.post(this::updateRoutePadding);
        StoragePoiInfo poiInfo = GoogleMapInfoManager.getInstance().getLastWaypoint();
        // A stored stop with a place id is planned as a new stopover and then shown as a row. A
        // stop without an id is shown as a row, and the original destination is replanned. With no
        // stored stop, travel modes are resolved before the first plan.
        if (poiInfo != null) {
            LatLng o = new LatLng(poiInfo.getLatitude(), poiInfo.getLongitude());
            if (!poiInfo.getId().isEmpty()) {
                RoutingOptions routingOptions = new RoutingOptions();
                int googleTravelMode = toTravelMode(travelMode);
                routingOptions.travelMode(googleTravelMode);
                navigateToPlace(poiInfo.getId(), o, routingOptions);
                L.d(TAG, "destination.size():" + waypoints.size());
                addWaypointRow(poiInfo);
            } else {
                RoutingOptions routingOptions = new RoutingOptions();
                int googleTravelMode = toTravelMode(travelMode);
                routingOptions.travelMode(googleTravelMode);
                addWaypointRow(poiInfo);
                navigateToPlace(endPointId, endLatLng, routingOptions);
            }
        } else {
            resolveNaviTypeAndPlan();
        }
    }


    @Override
    public void onAdded(Bundle args) {
        super.onAdded(args);
        GoogleMapInfoManager.getInstance().addMapViewListener(this);
        if (!LocationUtils.isLocationEnabled(hostContext)) {
            BridgeProxy.getInstance().showToast(getContext().getString(R.string.please_enable_location));
        }
        endPointId = args.getString("endPoint_id");
        endLatLng = GoogleMapInfoManager.getInstance().getDestination();
        endPointAddress = args.getString("endPoint_address");
        originAddress = GoogleMapInfoManager.getInstance().getRegionCode();
        endPointDistance = args.getDouble("endPoint_distance");
        needAddHistory = args.getBoolean("need_add_history", true);
        detailTitle.setText(getCurrentDriverTitle());
        if (endText != null) {
            endText.setText(endPointAddress);
        }
        startLayout.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Starting is blocked while a plan is pending.
                if (loadingView.getVisibility() == View.VISIBLE) {
                    return;
                }
                // The nav-updates service is registered only when guidance is not already running,
                // with one upcoming step previewed and generated step images.
                if (!parentView.getNavigator().isGuidanceRunning()) {
                    NavigationUpdatesOptions navUpdatesOptions =
                            NavigationUpdatesOptions.builder()
                                    .setNumNextStepsToPreview(1)
                                    .setGeneratedStepImagesType(1)
                                    .setDisplayMetrics(getResources().getDisplayMetrics())
                                    .build();

                    boolean navServiceRegistrationSucceeded =
                            parentView.getNavigator()
                                    .registerServiceForNavUpdates(getContext().getPackageName(),
                                            NavInfoReceivingService.class.getName(),
                                            navUpdatesOptions);

                    L.d("MirrorRoutesDriver", "isNavInfoReceivingServiceRegistered = " + navServiceRegistrationSucceeded);                }
                // Hands the Navigator to the manager, then builds the navigation panel from the
                // manager's stored stops: every entry but the last becomes an intermediate, and
                // the last becomes the final destination.
                GoogleMapInfoManager.getInstance().changeAllNavigation(true);
                GoogleMapInfoManager.getInstance().setNavigator(parentView.getNavigator());
                GoogleMapInfoManager.getInstance().registerArrivalListener();
                MirrorNaviDriver naviView = new MirrorNaviDriver(getContext());
                naviView.setIntermediates(getIntermediates(MirrorRoutesDriver.this));
                naviView.setFinalDestinationWaypoint(getFinalDestinationWaypoint(MirrorRoutesDriver.this));
                parentView.addView(naviView);
            }
        });
    }

    private void applyRouteTypes(NaviFlags flags) {
        // isReady, isMuted and isEnabled drive the two-wheeler, bicycle and car tabs respectively.
        // The car tab shows only when car is enabled and at least one other mode is available, and
        // the tab row shows only with two or more visible tabs. Example: ready=true, muted=false,
        // enabled=true shows two-wheeler and car, so the row is visible.
        boolean supportMuted = flags.isReady() || flags.isMuted();
        boolean car = supportMuted && flags.isEnabled();

        if (twoWheelView != null) twoWheelView.setVisibility(flags.isReady() ? View.VISIBLE : View.GONE);
        if (bicycleView != null) bicycleView.setVisibility(flags.isMuted() ? View.VISIBLE : View.GONE);
        if (carView != null) carView.setVisibility(car ? View.VISIBLE : View.GONE);

        int visibleCount = 0;
        if (twoWheelView != null && twoWheelView.getVisibility() == View.VISIBLE)
            visibleCount++;
        if (bicycleView != null && bicycleView.getVisibility() == View.VISIBLE) visibleCount++;
        if (carView != null && carView.getVisibility() == View.VISIBLE) visibleCount++;
        if (typeTabs != null)
            typeTabs.setVisibility(visibleCount > 1 ? View.VISIBLE : View.GONE);

        int saved = NaviTypeStore.getNaviType(getContext().getApplicationContext());
        // A saved mode wins when it is non-zero and still available; otherwise defaultTravelMode
        // picks one. For example, a saved 2 with no bicycle falls back to 1 if two-wheeler is
        // ready, else to 3.
        travelMode = (saved != 0 && isModeAvailable(saved, flags))
                ? saved : defaultTravelMode(flags);

        updateTabSelection();
    }

    private static int defaultTravelMode(NaviFlags flags) {
        // Prefers two-wheeler, then bicycle, and returns car even when isEnabled is false.
        if (flags.isReady()) return 1;
        if (flags.isMuted()) return 2;
        return 3;
    }

    private static boolean isModeAvailable(int mode, NaviFlags flags) {
        // Mode 3 checks isEnabled alone, not the stricter rule used for the car tab's visibility.
        if (mode == 1) return flags.isReady();
        else if (mode == 2) return flags.isMuted();
        else if (mode == 3) return flags.isEnabled();
        return false;
    }

    /**
     * Adds the waypoint if hasWaypoint finds no match, then plans. The Waypoint is built from
     * placeId when it has one, else from endLatLng, which onAdded must already have set.
     */
    private void navigateToPlace(String placeId, LatLng latLng, RoutingOptions routingOptions) {
        if (waypoints == null) {
            waypoints = new ArrayList<>();
        }
        // A plan in flight turns this into a no-op, and nothing is added.
        if (isRouting.get()) {
            L.e(TAG, "isRouteing");
            return;
        }
        try {
            L.ps(TAG, "navigateToPlace: " + placeId);
            if (!hasWaypoint(placeId, latLng)) {
                GoogleMapInfoManager.getInstance().addWaypoint(new StoragePoiInfo(placeId, endLatLng.latitude, endLatLng.longitude, endPointAddress, endPointAddress, 0, PoiType.NORMAL));
                L.d(TAG, "navigateToPlace: already has waypoint " + placeId + "  size:" + waypoints.size());
                Waypoint.Builder builder = TextUtils.isEmpty(placeId) ? Waypoint.builder().setLatLng(endLatLng.latitude, endLatLng.longitude) : Waypoint.builder().setPlaceIdString(placeId);
                // The first entry is the destination, later ones are stopovers.
                if (waypoints.isEmpty()) {
                    builder = builder.setPreferSameSideOfRoad(true);
                } else {
                    builder = builder.setVehicleStopover(true);
                }
                Waypoint waypoint = builder.build();
                // Inserting before the last entry keeps the destination last: [] becomes [D]; a
                // stop S goes to index 0, giving [S, D]; a stop T goes to index 1, giving [S, T,
                // D].
                waypoints.add(waypoints.size() > 1 ? waypoints.size() - 1 : 0, waypoint);
            }
        } catch (Waypoint.UnsupportedPlaceIdException e) {
            // An unusable place id ends the call without planning.
            L.d(TAG, "navigateToPlace: " + e.getMessage());
            return;
        }
        planRoute(routingOptions);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void changeWaypoint(String placeId, LatLng latLng, boolean needAdd) {
        L.d(TAG, "changeWaypoint:" + placeId);
        ListenableResultFuture<Navigator.RouteStatus> result;
        if (waypoints == null || needAdd) {
            // Nothing can be changed before the first plan has created the list.
            if (waypoints == null) {
                return;
            }
            if (hasWaypoint(placeId, latLng)) {
                return;
            }
            GoogleMapInfoManager.getInstance().addWaypoint(new StoragePoiInfo(placeId, latLng.latitude, latLng.longitude, endPointAddress, endPointAddress, 0, PoiType.NORMAL));
            L.d(TAG, "navigateToPlace: already has waypoint " + placeId + "  size:" + waypoints.size());
            try {
                Waypoint.Builder builder = TextUtils.isEmpty(placeId) ? Waypoint.builder().setLatLng(latLng.latitude, latLng.longitude) : Waypoint.builder().setPlaceIdString(placeId);
                Waypoint i = builder.setVehicleStopover(true).build();
                waypoints.add(waypoints.size() > 1 ? waypoints.size() - 1 : 0, i);
                updateAddPoiState();
            } catch (Waypoint.UnsupportedPlaceIdException e) {
                L.e(TAG, "UnsupportedPlaceIdException()");
                // An unusable place id is rethrown as an unchecked exception to the caller.
                throw new RuntimeException(e);
            }
            RoutingOptions routingOptions = new RoutingOptions();
            int googleTravelMode = toTravelMode(travelMode);
            routingOptions.travelMode(googleTravelMode);
            result = parentView.getNavigator().setDestinations(waypoints, routingOptions, new DisplayOptions().hideDestinationMarkers(true));
            if (handler != null) {
                handler.postDelayed(timeoutRunnable, 20 * 1000);
            }
            result.setOnResultListener(code -> {
                if (handler != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                // Only OK is acted on, and only while parentView still finds a view tagged with
                // TAG; failure codes are ignored and the new stop stays in the list.
                switch (code) {
                    case OK:
                        if (parentView.findViewByTag(TAG) == null) {
                            return;
                        }
                        ThreadUtils.runOnMainThread(() -> {
                            updateTimeAndDistance();
                            refreshNextTargetMarker();
                            GoogleMapInfoManager.getInstance().showRouteViews(true);
                        });
                        break;
                    case LOCATION_UNKNOWN:
                    case ROUTE_CANCELED:
                    case NETWORK_ERROR:
                    case QUOTA_CHECK_FAILED:
                    case WAYPOINT_ERROR:
                    case LOCATION_DISABLED:
                    case NO_ROUTE_FOUND:
                    default:
                        break;
                }
            });
        } else {
            // Every match is removed here, the destination included, unlike removeWaypoint, which
            // spares the last entry. The manager's stored infos are left unchanged.
            waypoints.removeIf((Predicate<Waypoint>) item -> placeId.equals(item.getPlaceId()));
            updateAddPoiState();
            RoutingOptions routingOptions = new RoutingOptions();
            int googleTravelMode = toTravelMode(travelMode);
            routingOptions.travelMode(googleTravelMode);
            // Nothing is planned if the removal emptied the list.
            if (waypoints == null || waypoints.isEmpty()) {
                return;
            }
            result = parentView.getNavigator().setDestinations(waypoints, routingOptions, new DisplayOptions().hideDestinationMarkers(true));
            if (handler != null) {
                handler.postDelayed(timeoutRunnable, 20 * 1000);
            }
            result.setOnResultListener(code -> {
                if (handler != null) {
                    handler.removeCallbacks(timeoutRunnable);
                }
                L.d(TAG, "presenter.findViewByTag(TAG)：" + parentView.findViewByTag(TAG));
                switch (code) {
                    case OK:
                        if (parentView.findViewByTag(TAG) == null) {
                            return;
                        }
                        ThreadUtils.runOnMainThread(() -> {
                            updateTimeAndDistance();
                            refreshNextTargetMarker();
                            GoogleMapInfoManager.getInstance().showRouteViews(true);
                        });
                        break;
                    case LOCATION_UNKNOWN:
                    case ROUTE_CANCELED:
                    case NETWORK_ERROR:
                    case QUOTA_CHECK_FAILED:
                    case WAYPOINT_ERROR:
                    case LOCATION_DISABLED:
                    case NO_ROUTE_FOUND:
                    default:
                        break;
                }
            });
        }
    }

    // Return true when the waypoint already exists.
    public boolean hasWaypoint(String placeId, LatLng latLng) {
        // An empty or not-yet-created list never matches.
        if (waypoints == null || waypoints.isEmpty()) {
            return false;
        }
        for (Waypoint item : (List<Waypoint>) waypoints) {
            L.d(TAG, "placeId:" + placeId + "   waypoint.getPlaceId:" + item.getPlaceId() + "   ,waypoint.getPosition():" + item.getPosition());
            // A match is the same place id, or exactly equal coordinates. placeId must be
            // non-null, since equals is called on it.
            if (placeId.equals(item.getPlaceId()) || (latLng != null && item.getPosition() != null && latLng.latitude == item.getPosition().latitude && latLng.longitude == item.getPosition().longitude)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void hideLogo() {

    }

    @Override
    public void showRouteView(boolean show) {
    }

    @Override
    public void onAttached() {
        // Map padding is recomputed each time the panel is attached.
        L.d(TAG, "resetRoutePadding");
        updateRoutePadding();
    }

    @Override
    public void initContent(Context context) {
        if (getContext() instanceof Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(this, View.VISIBLE);
        }
        // Created on the thread that runs initContent, using that thread's Looper; it drives the
        // 20-second route timeout.
        handler = new Handler();
        addPoiContainer = findViewById(R.id.ct_add_poi);
        waypointsLayout = findViewById(R.id.ll_waypoints);
        endText = findViewById(R.id.tv_end);
        addPoiButton = findViewById(R.id.ll_add_poi);
        addPoiButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Ignore clicks while a route is being planned.
                if (getRoutingFlag(MirrorRoutesDriver.this).get()) return;
                // 路径点已达上限（5 个）时不再响应点击
                if (getWaypoints(MirrorRoutesDriver.this) != null &&
                        getWaypoints(MirrorRoutesDriver.this).size() - 1 >= 5) {
                    return;
                }
                Bundle args = new Bundle();
                // The search panel is opened with this class's name under the come-from key.
                args.putString(GoogleMapInfoManager.viewComeFromKey, "MirrorRoutesDriver");
                MirrorSearchDriver searchView = new MirrorSearchDriver(getContext());
                parentView.addView(searchView, args);
            }
        });
        detailTitle = findViewById(R.id.mirror_detail_title);
        distanceText = findViewById(R.id.tv_distance);
        loadingView = findViewById(R.id.mg_loading);
        backButton = findViewById(R.id.iv_back);
        startLayout = findViewById(R.id.ll_start);
        titleBackground = findViewById(R.id.bg_port_title);
        typeTabs = findViewById(R.id.ll_type_tabs);
        twoWheelView = findViewById(R.id.tv_type_two_wheel);
        bicycleView = findViewById(R.id.tv_type_bicycle);
        carView = findViewById(R.id.tv_type_car);
        // The empty click listener makes the title panel consume taps, so they do not reach the
        // map beneath it.
        titleBackground.setOnClickListener((v) -> {
        });
        // Sizes are read after layout; until this runs, setRoutePadding sees zeros.
        titleBackground.post(() -> {
            titleWidth = titleBackground.getWidth();
            titleHeight = titleBackground.getHeight();
        });
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                exitFromDriver(MirrorRoutesDriver.this);
            }
        });
        if (twoWheelView != null) {
            twoWheelView.setOnClickListener(v -> switchTravelMode(1));
        }
        if (bicycleView != null) {
            bicycleView.setOnClickListener(v -> switchTravelMode(2));
        }
        if (carView != null) {
            carView.setOnClickListener(v -> switchTravelMode(3));
        }
        updateAddPoiState();
    }

    /**
     * The title follows the travel mode the manager stored after the last successful plan: 3 is
     * two-wheeler, 1 is cycling, and 0 or anything else is driving.
     */
    private String getCurrentDriverTitle() {
        L.d(TAG, "getCurrentTravelMode:" + GoogleMapInfoManager.getInstance().getState());
        switch (GoogleMapInfoManager.getInstance().getState()) {
            case 3:
                return getContext().getString(R.string.google_driver_way_two_wheeler);
            case 0:
                return getContext().getString(R.string.google_driver_way_driving);
            case 1:
                return getContext().getString(R.string.google_driver_way_cycling);
            default:
                return getContext().getString(R.string.google_driver_way_driving);
        }
    }

    @Override
    public int getLayoutId() {
        // Activity hosts always get the portrait layout. Other hosts get the wide layout in
        // landscape or when MapTextUtils.isTrafficHeavy() is true.
        if (getContext() instanceof Activity) {
            return R.layout.google_routes_port_view;
        }
        if (BridgeProxy.getInstance().isLandscape(getContext()) || MapTextUtils.isTrafficHeavy()) {
            return R.layout.google_routes_view;
        }
        return R.layout.google_routes_port_view;
    }

    /**
     * Pads the map so the route is framed outside the panel. In wide landscape, the panel width
     * plus 20dp goes on the start side (the right in RTL). Otherwise the top gets 150dp and the
     * bottom gets the panel height, the margin and the tab inset. Example at density 2:
     * titleHeight 300 and tabs 112 give a bottom of 300 + 40 + 112 = 452px.
     */
    private void setRoutePadding(boolean isWideLand) {
        GoogleMap googleMap = parentView.getGoogleMap();
        if (googleMap == null) return;
        int margin = WindowScaleUtils.dpToPx(getContext(), 20);
        // Landscape padding needs both a landscape screen and a wide free area; narrow landscape
        // uses the portrait branch.
        boolean isLand = BridgeProxy.getInstance().isLandscape(getContext()) && isWideLand;
        L.d(TAG, "setRoutePadding isLand: " + isLand + ", margin: " + margin);
        if (isLand) {
            //横屏
            if (isRtl()) {
                googleMap.setPadding(margin, margin, titleWidth + margin, margin);
            } else {
                googleMap.setPadding(titleWidth + margin, margin, margin, margin);
            }
        } else {
            //竖屏
            int tabsInset = computeTabsInset();
            L.d(TAG, "setRoutePadding portrait bottom tabsInset: " + tabsInset);
            googleMap.setPadding(margin, WindowScaleUtils.dpToPx(getContext(), 150), margin, titleHeight + margin + tabsInset);
        }
    }

    private void updateRoutePadding() {
        boolean isLand = BridgeProxy.getInstance().isLandscape(getContext());
        boolean isWideLand = false;
        if (isLand) {
            float rightWidth = getWidth() - titleWidth;
            float rightHeight = getHeight();
            // Landscape counts as wide when the width beside the panel is more than 0.75 of the
            // view height. Example: a 1920-wide view with a 720 panel and a height of 1080 gives
            // 1200/1080 ≈ 1.11, so wide. A 1000-wide view gives 280/1080 ≈ 0.26 and gets
            // portrait-style padding.
            isWideLand = rightWidth / rightHeight > 0.75f;
            L.d(TAG, "rightWidth: " + rightWidth + ", rightHeight: " + getHeight() + ", isWideLand: " + isWideLand);
        }
        setRoutePadding(isWideLand);
    }

    /**
     * These static accessors expose private state and actions to the listeners above and to
     * TimeoutTask.
     */
    public static AtomicBoolean getRoutingFlag(MirrorRoutesDriver driver) {
        return driver.isRouting;
    }

    public static List getWaypoints(MirrorRoutesDriver driver) {
        return driver.waypoints;
    }

    public static void exitFromDriver(MirrorRoutesDriver driver) {
        driver.exitRoutes();
    }

    public static MirrorGoogleLoadingView getLoadingView(MirrorRoutesDriver driver) {
        return driver.loadingView;
    }

    public static List getIntermediates(MirrorRoutesDriver driver) {
        return driver.collectIntermediates();
    }

    public static Waypoint getFinalDestinationWaypoint(MirrorRoutesDriver driver) {
        return driver.buildFinalDestinationWaypoint();
    }

    /**
     * Every manager info except the last becomes a vehicle stopover titled with its address, built
     * from the place id when set and from coordinates otherwise. An info with an unusable place id
     * is skipped. Example: 3 infos give at most 2 intermediates, and 1 info gives none.
     */
    private List collectIntermediates() {
        List<StoragePoiInfo> manager = GoogleMapInfoManager.getInstance().getWaypointInfos();
        List<Waypoint> intermediates = new ArrayList<>();
        int size = manager.size();
        for (int i = 0; i < manager.size(); i++) {
            if (i == size - 1) {
                break;
            }
            StoragePoiInfo item = manager.get(i);
            String placeId = item.getId();
            try {
                Waypoint waypoint;
                if (placeId != null && !placeId.isEmpty()) {
                    waypoint = Waypoint.builder().setPlaceIdString(placeId).setVehicleStopover(true).setTitle(item.getAddress()).build();
                } else {
                    waypoint = Waypoint.builder().setLatLng(item.getLatitude(), item.getLongitude()).setTitle(item.getAddress()).setVehicleStopover(true).build();
                }
                intermediates.add(waypoint);
            } catch (Waypoint.UnsupportedPlaceIdException e) {
                L.w(TAG, "collectPlanningIntermediates: " + e.getMessage());
            }
        }
        return intermediates;
    }

    /**
     * Builds the last stored info as the final destination, preferring the same side of the road.
     * It returns null for an empty store or an unusable place id.
     */
    private Waypoint buildFinalDestinationWaypoint() {
        List<StoragePoiInfo> infos = GoogleMapInfoManager.getInstance().getWaypointInfos();
        if (infos.isEmpty()) {
            return null;
        }
        StoragePoiInfo item = infos.get(infos.size() - 1);
        String placeId = item.getId();
        try {
            Waypoint.Builder builder = Waypoint.builder();
            if (placeId != null && !placeId.isEmpty()) {
                builder.setPlaceIdString(placeId);
            } else {
                builder.setLatLng(item.getLatitude(), item.getLongitude());
            }
            return builder.setPreferSameSideOfRoad(true).setTitle(item.getAddress()).build();
        } catch (Waypoint.UnsupportedPlaceIdException e) {
            L.w(TAG, "buildFinalDestinationWaypointFromManager: " + e.getMessage());
            return null;
        }
    }

    private void showWaypointCount(int waypointCount) {
        // The summary view is inflated once and replaces any single row; later calls only update
        // its count. Tapping it adds a MirrorRoutesWaypointDriver to parentView.
        if (waypointSummaryView == null) {
            waypointsLayout.removeAllViews();
            waypointSummaryView = LayoutInflater.from(getContext()).inflate(R.layout.item_waypoint_summary, waypointsLayout, false);
            waypointSummaryView.setOnClickListener(v -> {
                parentView.addView(new MirrorRoutesWaypointDriver(getContext()));
            });
            waypointsLayout.addView(waypointSummaryView, 0);
        }
        TextView countView = waypointSummaryView.findViewById(R.id.tv_waypoint_count);
        if (countView != null) {
            String format = getContext().getString(R.string.google_waypoint_count_suffix);
            // The count is passed as a String, so the format resource needs a string placeholder;
            // a %d placeholder would throw.
            countView.setText(String.format(format, waypointCount + ""));
        }
    }

    /**
     * Gives spelled-out names for the listed statuses; any other status falls back to toString().
     */
    private String statusName(Navigator.RouteStatus code) {
        switch (code) {
            case OK:
                return "OK";
            case LOCATION_UNKNOWN:
                return "LOCATION_UNKNOWN";
            case ROUTE_CANCELED:
                return "ROUTE_CANCELED";
            case NETWORK_ERROR:
                return "NETWORK_ERROR";
            case QUOTA_CHECK_FAILED:
                return "QUOTA_CHECK_FAILED";
            case LOCATION_DISABLED:
                return "LOCATION_DISABLED";
            case NO_ROUTE_FOUND:
                return "NO_ROUTE_FOUND";
            case WAYPOINT_ERROR:
                return "WAYPOINT_ERROR";
            default:
                return code.toString();
        }
    }
}
