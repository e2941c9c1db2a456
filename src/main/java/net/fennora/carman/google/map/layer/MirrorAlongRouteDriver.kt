/*
 * Shows a floating along-route search panel with three steps: pick a place category, list up to 20
 * places found along the active route as numbered map markers, then preview a route through the
 * chosen place and optionally add it as a waypoint. setPhase switches a ViewFlipper between these
 * steps. Choosing a place replaces the navigator's destinations with a list that has the place
 * inserted before the current waypoint, then draws that path and its alternates. The previous
 * destination list is kept as a snapshot so that going back or closing the panel can reapply it.
 * requestGeneration tags each preview request so that late SDK callbacks are discarded, and
 * onRemoved removes markers, polylines and any pending preview route.
 */
package net.fennora.carman.google.map.layer

import android.content.Context
import android.view.View
import android.widget.ViewFlipper
import androidx.core.content.ContextCompat
import app.location.MapTextUtils
import app.location.PoiIconUtils
import app.location.WindowScaleUtils
import app.galsatro.BridgeProxy
import app.navi.AlongRoutePoiItem
import app.navi.google.AlongRouteSearch
import app.navi.google.GoogleMapInfoManager
import app.navi.google.PlacesSearchController
import app.navi.google.WaypointSession
import category.CategoryRes
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.libraries.navigation.AlternateRoutesStrategy
import com.google.android.libraries.navigation.DisplayOptions
import com.google.android.libraries.navigation.ListenableResultFuture
import com.google.android.libraries.navigation.Navigator
import com.google.android.libraries.navigation.RoutingOptions
import com.google.android.libraries.navigation.Waypoint
import net.fennora.carman.ThreadUtils
import net.fennora.carman.google.map.R
import net.fennora.carman.google.map.base.BaseFloatChildView
import net.fennora.carman.google.map.enter.StoragePoiInfo
import net.fennora.carman.google.map.view.MirrorGoogleLoadingView
import net.fennora.carman.google.map.view.alongRoute.AlongRoutePoiDetailView
import net.fennora.carman.google.map.view.alongRoute.AlongRouteSearchResultView
import net.fennora.carman.google.map.view.alongRoute.AlongRouteSearchTypeView
import net.fennora.carman.utils.L
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Polyline
import com.google.maps.android.PolyUtil

/**
 * onClose runs as the last step of onRemoved, after the map and navigator state have been
 * restored.
 */
class MirrorAlongRouteDriver(
    context: Context,
    private val onClose: Runnable?
) : BaseFloatChildView(context, null, 0) {

    private lateinit var phaseFlipper: ViewFlipper
    private lateinit var alongRouteTypeView: AlongRouteSearchTypeView
    private lateinit var resultView: AlongRouteSearchResultView
    private lateinit var poiDetailView: AlongRoutePoiDetailView
    /**
     * Must match the child shown by phaseFlipper; only setPhase writes both, using the enum
     * ordinal as the child index.
     */
    private var phase: AlongRouteSearchPhase = AlongRouteSearchPhase.TYPE_PANEL
    /**
     * Holds the encoded route polyline from the last successful search, not a text query. An empty
     * value means there are no results to show again when returning from the detail step.
     */
    private var lastQuery: String = ""
    /**
     * Holds at most 20 items, each with an order equal to its index (0..19). Marker tags and list
     * row clicks are resolved against it.
     */
    private var searchResults: List<AlongRoutePoiItem> = emptyList()
    private var selectedPoi: AlongRoutePoiItem? = null

    /**
     * Holds the primary preview path, or the captured route redrawn after a failed preview.
     * fitCameraToPoi reads its points.
     */
    private var previewPolyline: Polyline? = null
    private val alternatePolylines: MutableList<Polyline> = ArrayList()
    private var previewFuture: ListenableResultFuture<Navigator.RouteStatus>? = null
    /**
     * Future of the in-flight preview request. It is nulled whenever the request is superseded or
     * has finished.
     */
    private var navigatorFuture: ListenableResultFuture<Navigator.RouteStatus>? = null
    /**
     * Set to OK only after a preview for the selected place succeeds; addWaypointFromPoi refuses
     * to add the waypoint unless it is OK.
     */
    private var lastRouteStatus: Navigator.RouteStatus? = null
    /**
     * Incremented by every new preview, back navigation, waypoint add and removal. A preview
     * callback whose captured value no longer matches treats itself as stale.
     */
    private var requestGeneration: Int = 0
    /**
     * Path of the current route segment, captured before a preview replaces the navigator's route,
     * so it can be redrawn if the preview fails.
     */
    private var previewPath: List<LatLng>? = null
    /**
     * True only while the navigator holds a successful preview route. pendingDestinations then
     * holds the destination list that restoreNavigatorIfNeeded must reapply.
     */
    private var hasPendingRoute: Boolean = false
    private var pendingDestinations: ArrayList<Waypoint>? = null
    private var restoreResult: ListenableResultFuture<Navigator.RouteStatus>? = null
    /**
     * Tags each restore request so that only the newest restore callback logs its status.
     */
    private var restoreGeneration: Int = 0
    private var loadingView: MirrorGoogleLoadingView? = null
    /**
     * Each marker's tag is the result order, or -2 for the single selected-place marker.
     */
    private val markers: MutableList<Marker> = ArrayList()

    override fun getLogTag(): String = "MirrorAlongRouteDriver"

    /**
     * The landscape layout is also used in heavy-traffic mode; fitCameraToResults and
     * fitCameraToPoi use the same test to choose their padding.
     */
    override fun getLayoutId(): Int =
        if (BridgeProxy.getInstance().isLandscape(context) || MapTextUtils.isTrafficHeavy()) {
            R.layout.google_along_route_land_view
        } else {
            R.layout.google_along_route_view
        }

    /**
     * All views must be looked up before setPhase runs at the end, because setPhase writes to
     * phaseFlipper and resultView.
     */
    override fun initContent(context: Context) {
        phaseFlipper = findViewById(R.id.vf_along_route_phases)
        alongRouteTypeView = findViewById(R.id.along_route_type_view)
        resultView = findViewById(R.id.ll_along_route_result_list)
        poiDetailView = findViewById(R.id.ll_along_route_poi_detail)
        resultView.setOnResultRowClick { order -> selectResultByOrder(order) }
        resultView.setOnBackClick { onResultBackClicked() }
        alongRouteTypeView.setOnTypeActionListener(object : AlongRouteSearchTypeView.OnTypeActionListener {
            override fun onCloseClick() {
                // The search is cancelled before the view is removed, so a late result does not
                // arrive for a detached panel.
                PlacesSearchController.cancelCurrentSearch()
                this@MirrorAlongRouteDriver.parentView?.removeView(this@MirrorAlongRouteDriver)
            }

            override fun onTypeSelected(cat: CategoryRes) {
                this@MirrorAlongRouteDriver.onCategorySelected(cat)
            }
        })
        // selectPoi repeats this wiring before each detail display.
        poiDetailView.ensureWired(
            { onPoiBackToResults() },
            { addWaypointFromPoi() }
        )
        loadingView = findViewById(R.id.mg_loading)
        setPhase(AlongRouteSearchPhase.TYPE_PANEL)
    }

    /**
     * The generation is bumped first so that an in-flight preview callback sees itself as stale
     * and reapplies its own snapshot. Next, the preview lines are removed, and the navigator is
     * restored if a preview route is active. Then markers and map mode are reset, the navigation
     * driver's views are shown again, and onClose runs last.
     */
    override fun onRemoved() {
        this.lastRouteStatus = null
        PlacesSearchController.cancelCurrentSearch()
        this.requestGeneration++
        this.navigatorFuture = null
        clearPreviewRoutes()
        restoreNavigatorIfNeeded()
        previewFuture = null
        clearPreviewPath()
        clearMarkers()
        restoreMapMode()
        findNaviDriver()?.setAlongRouteViewsVisibility(true)
        super.onRemoved()
        onClose?.run()
    }

    /**
     * Asks the navigator for a route through the selected place. For example, with planned
     * waypoints [A, B], current waypoint C and place P, the request is [A, B, P, C] and the kept
     * snapshot is [A, B, C]. The result arrives asynchronously in the listener below.
     */
    private fun routeToPoi() {
        clearPreviewRoutes()
        val poi = selectedPoi ?: return
        val dest = LatLng(poi.poi.latitude, poi.poi.longitude)
        // A position of exactly 0.0, 0.0 is treated as a place without coordinates throughout this
        // class.
        if (dest.latitude == 0.0 && dest.longitude == 0.0) return
        val waypointSession = GoogleMapInfoManager.getInstance().waypointTracker
        val navigation = parentView?.navigator
        val poiWaypoint = toWaypoint(poi.poi)
        val previewDestinations = buildDestinationList(waypointSession)
        val routeDestinations = buildDestinationsWithPoi(waypointSession, poiWaypoint)
        // The request fails when there is no navigator, no current waypoint, or the place cannot
        // become a distinct waypoint. Adding is then disabled and the route captured earlier is
        // redrawn.
        if (navigation == null || previewDestinations == null || routeDestinations == null) {
            BridgeProxy.getInstance().showToast(context.getString(R.string.google_route_fail))
            poiDetailView.setAddWaypointEnabled(false)
            drawCapturedPath()
            return
        }
        // Capturing the new generation lets the callback tell whether a newer action has replaced
        // this request.
        val generation = ++requestGeneration
        navigatorFuture = null
        loadingView?.visibility = View.VISIBLE
        // Destinations to put back on the navigator when the preview is dropped
        val previewDestSnapshot = ArrayList(previewDestinations)
        pendingDestinations = previewDestSnapshot
        // hasPendingRoute stays false until the preview succeeds. Without a successful route there
        // is nothing to undo on the navigator.
        hasPendingRoute = false

        navigatorFuture = navigation.setDestinations(
            routeDestinations,
            createRoutingOptionsAllAlternates(),
            createDisplayOptions()
        )
        navigatorFuture!!.setOnResultListener { status ->
            try {
                ThreadUtils.runOnMainThread {
                    val g = generation
                    val nav = navigation
                    val destSnapshot = previewDestSnapshot
                    val p = poi
                    val s = status
                    // Stale callback: if the request succeeded, the navigator now holds this
                    // superseded place route, so the snapshot is reapplied without alternates.
                    if (g != requestGeneration) {
                        if (s == Navigator.RouteStatus.OK) {
                            nav.setDestinations(destSnapshot, createRoutingOptionsNoAlternates(), createDisplayOptions())
                        }
                        return@runOnMainThread
                    }
                    loadingView?.visibility = View.GONE
                    navigatorFuture = null
                    // The user has left the detail step or picked another place while the request
                    // was running. A successful route is undone and all preview state is cleared.
                    if (!this@MirrorAlongRouteDriver.isActiveDriver() || phase != AlongRouteSearchPhase.POI_DETAIL
                        || selectedPoi == null || selectedPoi!!.order != p.order
                    ) {
                        if (s == Navigator.RouteStatus.OK) {
                            nav.setDestinations(destSnapshot, createRoutingOptionsNoAlternates(), createDisplayOptions())
                        }
                        pendingDestinations = null
                        hasPendingRoute = false
                        lastRouteStatus = null
                        clearPreviewRoutes()
                        return@runOnMainThread
                    }
                    // Success. hasPendingRoute is set so that going back or closing reapplies the
                    // snapshot, and lastRouteStatus enables addWaypointFromPoi.
                    if (s == Navigator.RouteStatus.OK) {
                        lastRouteStatus = s
                        hasPendingRoute = true
                        val map = parentView?.googleMap ?: return@runOnMainThread
                        val path = extractRoutePoints(nav)
                        clearPreviewRoutes()
                        // Fewer than two points cannot form a line. In that case the code falls
                        // through to the failure toast, disables adding and redraws the captured
                        // path.
                        if (path.size >= 2) {
                            clearHighlightMarker()
                            val options = PolylineOptions()
                                .width(WindowScaleUtils.dpToPx(context, 4).toFloat())
                                .color(ContextCompat.getColor(context, R.color.along_route_preview_line))
                                .geodesic(false)
                            for (point in path) options.add(point)
                            previewPolyline = map.addPolyline(options)
                            drawAlternateRoutes(nav, map, path)
                            // Posted so the camera is fitted after the detail panel has been laid
                            // out and its height is known.
                            postFitPoiCamera()
                            return@runOnMainThread
                        }
                        BridgeProxy.getInstance().showToast(context.getString(R.string.google_route_fail))
                    } else {
                        pendingDestinations = null
                        lastRouteStatus = null
                        // Only network errors and duplicate waypoints get their own message; any
                        // other non-OK status shows the generic route failure.
                        val msgRes = when (s) {
                            Navigator.RouteStatus.NETWORK_ERROR ->
                                R.string.stander_network_avoid
                            Navigator.RouteStatus.DUPLICATE_WAYPOINTS_ERROR ->
                                R.string.google_waypoint_is_down
                            else ->
                                R.string.google_route_fail
                        }
                        BridgeProxy.getInstance().showToast(context.getString(msgRes))
                    }
                    poiDetailView.setAddWaypointEnabled(false)
                    drawCapturedPath()
                }
            } catch (_: IllegalStateException) {
                L.w("MirrorAlongRouteDriver", "addPreviewPolyline callback: SDK task cancelled, ignored")
            }
        }
    }

    /**
     * Starts a place search along the remaining route for the chosen category and moves to the
     * result list with a loading state. The search needs a route polyline; without one, a toast is
     * shown and the panel stays on the category step.
     */
    private fun onCategorySelected(res: CategoryRes) {
        val navigation = parentView?.navigator
        val encodedPolyline = AlongRouteSearch.encodeRouteSegments(navigation)
        // The last time-and-distance entry gives the remaining distance in meters; 0.0 is used
        // when the navigator or list is missing.
        val remainingMeters = navigation?.timeAndDistanceList?.lastOrNull()?.meters?.toDouble() ?: 0.0
        if (encodedPolyline.isNullOrEmpty()) {
            BridgeProxy.getInstance().showToast(context.getString(R.string.feedback_cannot_location))
            return
        }
        val text = context.getString(res.labelResId)
        L.d("MirrorAlongRouteDriver",
            "onCategoryClicked text=$text polyLen=${encodedPolyline.length}")
        setPhase(AlongRouteSearchPhase.RESULT_LIST)
        resultView.setListTitle(text)
        resultView.setLoadingVisible(true)
        resultView.setEmptyVisible(false)
        resultView.setResult(emptyList())
        // Old results, markers, preview lines and selection are cleared before the new search, so
        // a late tap cannot select a result from the previous list.
        searchResults = emptyList()
        lastQuery = ""
        clearMarkers()
        clearPreviewRoutes()
        selectedPoi = null
        PlacesSearchController.searchAlongRoute(
            text,
            encodedPolyline,
            remainingMeters,
            object : PlacesSearchController.RouteSearchCallback {
                override fun onResult(poiList: MutableList<StoragePoiInfo>) {
                    ThreadUtils.runOnMainThread { showSearchResults(poiList, encodedPolyline) }
                }

                override fun onError(errorMessage: String) {
                    ThreadUtils.runOnMainThread { showSearchError(errorMessage) }
                }

                private fun showSearchResults(poiList: MutableList<StoragePoiInfo>, routePolyline: String) {
                    // Results are dropped if another view has been pushed on top of this panel in
                    // the meantime.
                    if (!isActiveDriver()) return
                    resultView.setLoadingVisible(false)
                    if (poiList.isEmpty()) {
                        BridgeProxy.getInstance().showToast(context.getString(R.string.google_along_route_no_result))
                        resultView.setResult(emptyList())
                        searchResults = emptyList()
                        setPhase(AlongRouteSearchPhase.TYPE_PANEL)
                        return
                    }
                    // Only the first 20 places are kept. Each is numbered 0..19, and that number
                    // becomes its marker tag and list row key.
                    val limited = poiList.take(20).mapIndexed { order, poi ->
                        AlongRoutePoiItem(poi, order)
                    }
                    // The polyline is kept so that returning from the detail step can redraw the
                    // markers and refit the camera to the route.
                    lastQuery = routePolyline
                    searchResults = limited
                    resultView.setResult(limited)
                    showResultMarkers(limited, routePolyline)
                }

                private fun showSearchError(errorMessage: String) {
                    if (!isActiveDriver()) return
                    resultView.setLoadingVisible(false)
                    BridgeProxy.getInstance().showToast(errorMessage)
                    resultView.setResult(emptyList())
                    searchResults = emptyList()
                    // The step is only changed while the list is still shown, so an error arriving
                    // after the user moved on does not change it.
                    if (phase == AlongRouteSearchPhase.RESULT_LIST) {
                        setPhase(AlongRouteSearchPhase.TYPE_PANEL)
                    }
                }
            },
            10000L
        )
    }

    /**
     * From the detail step, the back button returns to the list; from the list, it returns to the
     * category panel.
     */
    private fun onResultBackClicked() {
        if (phase == AlongRouteSearchPhase.POI_DETAIL) {
            onPoiBackToResults()
        } else {
            resetToTypePanel()
        }
    }

    /**
     * Unlike onPoiBackToResults, this does not restore the navigator; it only cancels the search
     * and clears results, markers and lines.
     */
    private fun resetToTypePanel() {
        PlacesSearchController.cancelCurrentSearch()
        resultView.setResult(emptyList())
        searchResults = emptyList()
        lastQuery = ""
        resultView.setEmptyVisible(false)
        clearMarkers()
        clearPreviewRoutes()
        restoreMapMode()
        setPhase(AlongRouteSearchPhase.TYPE_PANEL)
    }

    /**
     * Leaves the detail step. The generation bump makes any pending preview callback stale. The
     * navigator is restored if a preview route was applied, and the result markers are redrawn
     * with the previously selected row still highlighted.
     */
    private fun onPoiBackToResults() {
        requestGeneration++
        navigatorFuture = null
        lastRouteStatus = null
        clearPreviewRoutes()
        restoreNavigatorIfNeeded()
        previewFuture = null
        clearPreviewPath()
        clearMarkers()
        val highlightedOrder = selectedPoi?.order ?: -1
        selectedPoi = null
        // Markers are only redrawn when both the results and their route polyline are still held.
        if (searchResults.isNotEmpty() && lastQuery.isNotEmpty()) {
            showResultMarkers(searchResults, lastQuery)
            if (highlightedOrder >= 0) {
                resultView.setHighlightedOrder(highlightedOrder)
            }
        }
        setPhase(AlongRouteSearchPhase.RESULT_LIST)
    }

    /**
     * Highlights the tapped result and, unless the place is already part of the plan, shows a
     * single marker for it, starts the route preview and switches to the detail step.
     */
    private fun selectPoi(item: AlongRoutePoiItem) {
        val tracker = GoogleMapInfoManager.getInstance().waypointTracker
        val inPlan = tracker.waypoints.any { matchesWaypoint(item, it) }
        val isCurrent = tracker.currentWaypoint?.let { matchesWaypoint(item, it) } == true
        val added = inPlan || isCurrent
        poiDetailView.ensureWired(
            { onPoiBackToResults() },
            { addWaypointFromPoi() }
        )
        selectedPoi = item
        resultView.setHighlightedOrder(item.order)
        resultView.smoothScrollToOrder(item.order)

        // A place already in the plan only gets a toast. The list row stays highlighted and the
        // step does not change.
        if (added) {
            BridgeProxy.getInstance().showToast(context.getString(R.string.google_waypoint_is_down))
            return
        }

        val map = parentView?.googleMap ?: return
        // Must run before routeToPoi changes the navigator's route, so the pre-preview path can be
        // redrawn on failure.
        captureCurrentPath()
        clearMarkers()
        clearPreviewRoutes()
        // Result marker taps are disabled while a single place is being previewed.
        map.setOnMarkerClickListener(null)

        val pos = LatLng(item.poi.latitude, item.poi.longitude)
        if (pos.latitude != 0.0 || pos.longitude != 0.0) {
            val m = map.addMarker(
                MarkerOptions()
                    .position(pos)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.theme_ivi_map_ic_point_checked))
                    .anchor(0.5f, 0.9f)
            )
            // Tag -2 marks the selected POI marker
            m?.tag = -2
            m?.let { markers.add(it) }
        }

        // The route arrives asynchronously; the panel is bound and shown right away, and the
        // camera is fitted later by the route callback.
        routeToPoi()
        poiDetailView.bindPoi(item)
        poiDetailView.refreshAddWaypointButtonState()
        setPhase(AlongRouteSearchPhase.POI_DETAIL)
    }

    /**
     * A match uses the place id when the place has one, and otherwise exact coordinate equality
     * with the waypoint's position.
     */
    private fun matchesWaypoint(item: AlongRoutePoiItem, waypoint: Waypoint): Boolean {
        if (item.poi.id.isNotEmpty() && waypoint.placeId == item.poi.id) return true
        val pos = waypoint.position
        return pos != null && pos.latitude == item.poi.latitude &&
            pos.longitude == item.poi.longitude
    }

    /**
     * The marker is removed from the map first, then dropped from the list, so no map marker is
     * left without a list entry.
     */
    private fun clearHighlightMarker() {
        markers.firstOrNull { it.tag == -2 }?.remove()
        markers.removeAll { it.tag == -2 }
    }

    /**
     * Posted so that resultView has a measured height before it is used as the bottom padding.
     */
    private fun postFitCamera(query: String, results: List<AlongRoutePoiItem>) {
        resultView.post { fitCameraToResults(results, query) }
    }

    /**
     * Fits the camera to all result positions plus the decoded route polyline. The map is padded
     * so the side panel (landscape) or the bottom list (portrait) does not cover the area.
     */
    private fun fitCameraToResults(results: List<AlongRoutePoiItem>, query: String) {
        val map = parentView?.googleMap ?: return
        if (!isActiveDriver()) return
        val destinationPoints = results
            .map { item -> LatLng(item.poi.latitude, item.poi.longitude) }
            .filter { point -> point.latitude != 0.0 || point.longitude != 0.0 }
        // An undecodable polyline counts as having no route points, so only the results are used.
        val routePoints = try {
            PolyUtil.decode(query)
        } catch (_: Exception) {
            emptyList()
        }

        val boundsBuilder = LatLngBounds.builder()
        var hasBounds = false
        destinationPoints.forEach {
            boundsBuilder.include(it)
            hasBounds = true
        }
        if (routePoints.isNotEmpty()) {
            // Sample about 100 route points into the bounds
            val step = maxOf(1, routePoints.size / 100)
            for (index in routePoints.indices step step) {
                boundsBuilder.include(routePoints[index])
            }
        } else if (!hasBounds) {
            return
        }

        val isLand = BridgeProxy.getInstance().isLandscape(context) || MapTextUtils.isTrafficHeavy()
        val sidePadding = WindowScaleUtils.dpToPx(context, 30)

        // A single result without a route would give degenerate bounds, so the camera is centred
        // on it at zoom 14, with padding for the panel side or the list height (at least 200dp).
        if (destinationPoints.size == 1 && routePoints.isEmpty()) {
            if (isLand) {
                val cardPadding = WindowScaleUtils.dpToPx(context, 280)
                map.setPadding(
                    if (isRtl()) 0 else cardPadding,
                    0,
                    if (isRtl()) cardPadding else 0,
                    0
                )
            } else {
                val resultHeight = resultView.height.coerceAtLeast(WindowScaleUtils.dpToPx(context, 200))
                map.setPadding(0, 0, 0, resultHeight)
            }
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(destinationPoints[0], 14f))
            return
        }

        val bounds = boundsBuilder.build()
        if (isLand) {
            val panelWidth = resources.getDimensionPixelSize(R.dimen.along_route_land_sheet_max_width)
            if (isRtl()) {
                map.setPadding(sidePadding, 0, panelWidth, 0)
            } else {
                map.setPadding(panelWidth, 0, sidePadding, 0)
            }
        } else {
            val topPadding = WindowScaleUtils.dpToPx(context, 30)
            val resultHeight = resultView.height.coerceAtLeast(WindowScaleUtils.dpToPx(context, 180))
            map.setPadding(0, topPadding, 0, resultHeight)
        }
        // The 20dp inset is applied inside the padded area set just above.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, WindowScaleUtils.dpToPx(context, 20)))
    }

    private fun postFitPoiCamera() {
        poiDetailView.post { fitCameraToPoi() }
    }

    /**
     * Runs after the route preview succeeds. It fits the preview path together with the selected
     * place, padded so the detail panel does not cover them. Nothing happens unless the panel is
     * still on top and in the detail step.
     */
    private fun fitCameraToPoi() {
        if (!isActiveDriver() || phase != AlongRouteSearchPhase.POI_DETAIL) return
        val map = parentView?.googleMap ?: return
        val item = selectedPoi ?: return
        val poiLatLng = LatLng(item.poi.latitude, item.poi.longitude)
        if (poiLatLng.latitude == 0.0 && poiLatLng.longitude == 0.0) return
        val path = previewPolyline?.points
        if (path.isNullOrEmpty()) return

        val builder = LatLngBounds.builder()
        path.forEach { builder.include(it) }
        builder.include(poiLatLng)

        val bounds = builder.build()
        // When all points are identical, the bounds have zero size, so the camera zooms to the
        // place instead.
        if (bounds.southwest == bounds.northeast) {
            map.animateCamera(CameraUpdateFactory.newLatLngZoom(poiLatLng, 14f))
            return
        }

        val isLand = BridgeProxy.getInstance().isLandscape(context) || MapTextUtils.isTrafficHeavy()
        // For example, with a screen 1080px wide the padding is 86px, but never less than 12dp.
        val sidePadding = (resources.displayMetrics.widthPixels * 0.08f).toInt()
            .coerceAtLeast(WindowScaleUtils.dpToPx(context, 12))
        if (isLand) {
            val panelW = resources.getDimensionPixelSize(R.dimen.along_route_land_sheet_max_width)
            if (isRtl()) {
                map.setPadding(0, 0, panelW, 0)
            } else {
                map.setPadding(panelW, 0, 0, 0)
            }
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, sidePadding))
        } else {
            val topPadding = WindowScaleUtils.dpToPx(context, 30)
            // The panel's measured height is used; before layout, it falls back to the configured
            // panel height plus 12dp. The result is never below 140dp.
            val bottomPadding = (
                poiDetailView.height.takeIf { it > 0 } ?: (
                    resources.getDimensionPixelSize(R.dimen.along_route_poi_detail_panel_height_portrait) +
                        WindowScaleUtils.dpToPx(context, 12)
                )
            ).coerceAtLeast(WindowScaleUtils.dpToPx(context, 140))
            map.setPadding(0, topPadding, 0, bottomPadding)
            val horizontalPadding = topPadding
            val fitWidth = resources.displayMetrics.widthPixels - horizontalPadding * 2
            // An explicit fit size is passed because the map padding alone does not account for
            // the panel height; it is never below 200dp.
            val fitHeight = (this.height - bottomPadding - topPadding)
                .coerceAtLeast(WindowScaleUtils.dpToPx(context, 200))
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, fitWidth, fitHeight, sidePadding))
        }
    }

    /**
     * Joins all route segments into one path. Segments that are missing or empty are skipped. When
     * a segment starts where the previous one ended, the shared point is kept once: [a, b, c]
     * followed by [c, d] gives [a, b, c, d].
     */
    private fun extractRoutePoints(navigation: Navigator): List<LatLng> {
        try {
            val segments = navigation.routeSegments
            if (segments.isNullOrEmpty()) {
                return navigation.currentRouteSegment?.latLngs?.toList() ?: emptyList()
            }
            val points = ArrayList<LatLng>(256)
            segments.forEach { segment ->
                val latLngs = segment.latLngs ?: return@forEach
                if (latLngs.isEmpty()) return@forEach
                if (points.isNotEmpty() && points.last() == latLngs.first()) {
                    // Skip the shared joint point between consecutive segments
                    for (index in 1 until latLngs.size) {
                        points.add(latLngs[index])
                    }
                } else {
                    points.addAll(latLngs)
                }
            }
            // When fewer than two points are collected, or anything throws, only the current
            // segment's points are used instead.
            return if (points.size >= 2) points else navigation.currentRouteSegment?.latLngs?.toList() ?: emptyList()
        } catch (_: Throwable) {
            return navigation.currentRouteSegment?.latLngs?.toList() ?: emptyList()
        }
    }

    /**
     * Draws every route other than the primary one, in the alternate colour. The list of routes is
     * read through a reflective "getRoutes" call, and drawing is skipped silently if that call is
     * missing or fails.
     */
    private fun drawAlternateRoutes(navigation: Navigator, map: GoogleMap, primaryPath: List<LatLng>) {
        alternatePolylines.forEach { it.remove() }
        alternatePolylines.clear()
        val routes = try {
            val method = navigation.javaClass.getMethod("getRoutes")
            method.invoke(navigation) as? List<*> ?: return
        } catch (_: Throwable) {
            return
        }
        // With one route, there are no alternates to draw.
        if (routes.size < 2) return
        val primaryKey = buildRouteKey(primaryPath)
        val strokeWidth = WindowScaleUtils.dpToPx(context, 3).toFloat()
        val color = ContextCompat.getColor(context, R.color.along_route_preview_alternate_line)
        routes.forEach { route ->
            val points = extractRoutePolylinePoints(route) ?: return@forEach
            if (points.size < 2) return@forEach
            val routeKey = buildRouteKey(points)
            // A route is treated as the primary one when its point count and both endpoints match
            // (see buildRouteKey).
            if (routeKey == primaryKey) return@forEach

            val options = PolylineOptions()
                .width(strokeWidth)
                .color(color)
                .geodesic(false)
            points.forEach { point -> options.add(point) }
            val polyline = map.addPolyline(options)
            if (polyline != null) alternatePolylines.add(polyline)
        }
    }

    /**
     * Finds a polyline getter by reflection, trying "getPolylineToShow" or "getPolyline" first and
     * then "getRoutePolyline", and reads its "getLatLngs". Any missing method or error gives null.
     */
    private fun extractRoutePolylinePoints(route: Any?): List<LatLng>? {
        if (route == null) return null
        return try {
            val polylineToShowMethod = route.javaClass.methods.firstOrNull {
                it.name == "getPolylineToShow" || it.name == "getPolyline"
            } ?: route.javaClass.methods.firstOrNull {
                it.name == "getRoutePolyline"
            } ?: return null
            val polyline = polylineToShowMethod.invoke(route) ?: return null

            val latLngsMethod = polyline.javaClass.methods.firstOrNull { it.name == "getLatLngs" }
                ?: return null
            @Suppress("UNCHECKED_CAST")
            latLngsMethod.invoke(polyline) as? List<LatLng>
        } catch (_: Throwable) {
            null
        }
    }

    /**
     * For example, three points from (1.0, 2.0) to (5.0, 6.0) give "3:1.0:2.0:5.0:6.0". Two routes
     * with the same count and endpoints get the same key.
     */
    private fun buildRouteKey(points: List<LatLng>): String {
        if (points.isEmpty()) return ""
        val first = points.first()
        val last = points.last()
        return "${points.size}:${first.latitude}:${first.longitude}:${last.latitude}:${last.longitude}"
    }

    /**
     * Uses the name as the title, or the address when the name is blank. The place id is preferred
     * over coordinates. A place id the SDK rejects yields null, which makes
     * buildDestinationsWithPoi return null.
     */
    private fun toWaypoint(storagePoi: StoragePoiInfo): Waypoint? {
        try {
            val title = (
                if (storagePoi.name.isBlank()) storagePoi.address else storagePoi.name
            ).trim()
            val builder = Waypoint.builder().setVehicleStopover(true)
            if (title.isNotEmpty()) {
                builder.setTitle(title)
            }
            if (!storagePoi.id.isEmpty()) {
                builder.setPlaceIdString(storagePoi.id)
            } else {
                builder.setLatLng(storagePoi.latitude, storagePoi.longitude)
            }
            return builder.build()
        } catch (_: Waypoint.UnsupportedPlaceIdException) {
            return null
        }
    }

    private fun addWaypointFromPoi() {
        // Refused while a preview request is still loading, or when the last preview did not
        // succeed.
        if (loadingView?.visibility == View.VISIBLE) return
        if (lastRouteStatus != Navigator.RouteStatus.OK) {
            BridgeProxy.getInstance().showToast(context.getString(R.string.google_along_route_add_waypoint_fail))
            return
        }

        // The generation bump makes any further preview callback stale before the plan is changed.
        requestGeneration++
        navigatorFuture = null
        lastRouteStatus = null

        val item = selectedPoi ?: return
        val tracker = GoogleMapInfoManager.getInstance().waypointTracker

        // Returns without a message once the tracker's reachedCount is 5 or more.
        if (tracker.reachedCount >= 5) return

        val waypoint = toWaypoint(item.poi) ?: run {
            BridgeProxy.getInstance().showToast(context.getString(R.string.google_along_route_add_waypoint_fail))
            return
        }

        tracker.addWaypoint(waypoint)
        tracker.advanceReachedCount(1)
        // Clearing the pending state keeps the route that includes the new waypoint. Without this,
        // onRemoved (triggered by removeView below) would restore the navigator to the old
        // snapshot and drop the waypoint.
        hasPendingRoute = false
        pendingDestinations = null
        parentView?.removeView(this)
    }

    private fun buildDestinationsWithPoi(tracker: WaypointSession, waypoint: Waypoint?): ArrayList<Waypoint>? {
        val current = tracker.currentWaypoint ?: return null
        waypoint ?: return null
        // Inserting the current waypoint before itself would make no sense, so this counts as a
        // failure.
        if (waypoint == current) return null
        // Planned waypoints come first, then the place, then the current waypoint as the final
        // destination.
        return ArrayList<Waypoint>(tracker.waypoints.size + 2).apply {
            addAll(tracker.waypoints)
            add(waypoint)
            add(current)
        }
    }

    /**
     * The destination list as it was before the place was inserted; routeToPoi keeps it as the
     * restore snapshot.
     */
    private fun buildDestinationList(tracker: WaypointSession): ArrayList<Waypoint>? {
        val current = tracker.currentWaypoint ?: return null
        return ArrayList<Waypoint>(tracker.waypoints.size + 1).apply {
            addAll(tracker.waypoints)
            add(current)
        }
    }

    /**
     * The preview asks for all alternates so drawAlternateRoutes has routes to draw. Restores use
     * the SHOW_NONE variant below.
     */
    private fun createRoutingOptionsAllAlternates(): RoutingOptions =
        RoutingOptions().apply {
            travelMode(GoogleMapInfoManager.getInstance().state)
            alternateRoutesStrategy(AlternateRoutesStrategy.SHOW_ALL)
        }

    private fun createRoutingOptionsNoAlternates(): RoutingOptions =
        RoutingOptions().apply {
            travelMode(GoogleMapInfoManager.getInstance().state)
            alternateRoutesStrategy(AlternateRoutesStrategy.SHOW_NONE)
        }

    /**
     * Destination markers are hidden so that only this panel's own markers show the places.
     */
    private fun createDisplayOptions(): DisplayOptions =
        DisplayOptions().apply { hideDestinationMarkers(true) }

    /**
     * Reapplies the snapshot only while a preview route is active. In every path, both pending
     * fields are cleared, so a second call has no effect.
     */
    private fun restoreNavigatorIfNeeded() {
        if (!hasPendingRoute) {
            pendingDestinations = null
            return
        }
        val snapshot = pendingDestinations ?: run {
            hasPendingRoute = false
            return
        }
        val navigation = parentView?.navigator ?: run {
            hasPendingRoute = false
            pendingDestinations = null
            return
        }
        hasPendingRoute = false
        pendingDestinations = null
        // A newer restore makes older callbacks stale; the callback only clears restoreResult and
        // logs the status.
        val generation = ++restoreGeneration
        restoreResult = null
        restoreResult = navigation.setDestinations(
            snapshot,
            createRoutingOptionsNoAlternates(),
            createDisplayOptions()
        )
        restoreResult!!.setOnResultListener { status ->
            try {
                ThreadUtils.runOnMainThread {
                    val g = generation
                    val s = status
                    restoreResult = null
                    if (g != restoreGeneration) {
                        L.d("MirrorAlongRouteDriver", "restoreNavigatorToOfficialPreviewSnapshotIfNeeded ignored stale gen=$g current=$restoreGeneration")
                        return@runOnMainThread
                    }
                    L.d("MirrorAlongRouteDriver", "restoreNavigatorToOfficialPreviewSnapshotIfNeeded status=$s")
                }
            } catch (_: IllegalStateException) {
                L.w("MirrorAlongRouteDriver", "restoreNavigatorToOfficialPreviewSnapshotIfNeeded: SDK task cancelled, ignored")
            }
        }
    }

    /**
     * Removes the primary line and all alternates; drawAlternateRoutes and drawCapturedPath rely
     * on this before redrawing.
     */
    private fun clearPreviewRoutes() {
        previewPolyline?.remove()
        previewPolyline = null
        alternatePolylines.forEach { it.remove() }
        alternatePolylines.clear()
    }

    // Redraws the route path captured before the preview request
    private fun drawCapturedPath() {
        // The captured path is only drawn when it has at least two points; otherwise the map is
        // left without a preview line.
        clearPreviewRoutes()
        val map = parentView?.googleMap ?: return
        val path = previewPath
        if (path != null && path.size >= 2) {
            val options = PolylineOptions()
                .width(WindowScaleUtils.dpToPx(context, 4).toFloat())
                .color(ContextCompat.getColor(context, R.color.along_route_preview_line))
                .geodesic(false)
            for (point in path) options.add(point)
            previewPolyline = map.addPolyline(options)
        }
    }

    /**
     * Only the current route segment is captured, not all segments; any error leaves the path
     * null.
     */
    private fun captureCurrentPath() {
        previewPath = try {
            parentView?.navigator?.currentRouteSegment?.latLngs?.toList()
        } catch (_: Throwable) {
            null
        }
    }

    private fun clearPreviewPath() {
        previewPath = null
    }

    private fun clearMarkers() {
        markers.forEach { it.remove() }
        markers.clear()
        // The listener is detached along with the markers, so onMarkerClick only runs while result
        // markers are shown.
        parentView?.googleMap?.setOnMarkerClickListener(null)
    }

    private fun restoreMapMode() {
        val map = parentView?.googleMap ?: return
        if (parentView?.topView is MirrorNaviDriver) {
            findNaviDriver()?.onAttached()
        }
        // Map type is set from the shared audioMode value: 1 gives MAP_TYPE_NONE, any other value
        // gives MAP_TYPE_NORMAL.
        map.mapType = if (GoogleMapInfoManager.audioMode == 1) GoogleMap.MAP_TYPE_NONE else GoogleMap.MAP_TYPE_NORMAL
    }

    private fun findNaviDriver(): MirrorNaviDriver? =
        parentView?.findViewByTag("MirrorNaviDriver") as? MirrorNaviDriver

    /**
     * Replaces all markers with one numbered marker per result that has coordinates, tagged with
     * its order, and then fits the camera after layout.
     */
    private fun showResultMarkers(results: List<AlongRoutePoiItem>, query: String) {
        val map = parentView?.googleMap ?: return
        clearMarkers()

        results.forEach { item ->
            val pos = LatLng(item.poi.latitude, item.poi.longitude)
            if (pos.latitude == 0.0 && pos.longitude == 0.0) return@forEach
            val marker = map.addMarker(
                MarkerOptions()
                    .position(pos)
                    .icon(PoiIconUtils.getPoiMarkerIcon(item.order))
                    .anchor(0.5f, 0.9f)
            )
            marker?.tag = item.order
            marker?.let { markers.add(it) }
        }

        map.setOnMarkerClickListener { marker -> onMarkerClick(marker) }
        postFitCamera(query, results)
    }

    /**
     * Returning false for markers this panel does not own lets the map handle them as usual.
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        if (!markers.contains(marker)) return false
        val order = marker.tag as? Int ?: return false
        ThreadUtils.runOnMainThread { onResultMarkerSelected(order) }
        return true
    }

    private fun onResultMarkerSelected(order: Int) {
        if (!isActiveDriver()) return
        selectResultByOrder(order)
    }

    /**
     * Identity check: the panel only counts as active while it is the parent's top view.
     */
    private fun isActiveDriver(): Boolean = parentView?.topView === this

    private fun selectResultByOrder(order: Int) {
        val item = searchResults.firstOrNull { it.order == order } ?: return
        selectPoi(item)
    }

    /**
     * The enum ordinal is used directly as the flipper child index, so the enum order must match
     * the order of the flipper's children in both layouts.
     */
    private fun setPhase(next: AlongRouteSearchPhase) {
        phase = next
        phaseFlipper.displayedChild = next.ordinal
        when (next) {
            AlongRouteSearchPhase.TYPE_PANEL -> {
                resultView.setBackVisible(false)
                resultView.setLoadingVisible(false)
                findNaviDriver()?.setAlongRouteViewsVisibility(true)
            }
            AlongRouteSearchPhase.RESULT_LIST -> {
                resultView.setBackVisible(true)
                findNaviDriver()?.setAlongRouteViewsVisibility(false)
            }
            AlongRouteSearchPhase.POI_DETAIL -> {
                resultView.setBackVisible(true)
                findNaviDriver()?.setAlongRouteViewsVisibility(false)
            }
        }
    }

    /**
     * The declaration order is the step order and the ViewFlipper child order.
     */
    enum class AlongRouteSearchPhase {
        TYPE_PANEL,
        RESULT_LIST,
        POI_DETAIL
    }

    companion object
}
