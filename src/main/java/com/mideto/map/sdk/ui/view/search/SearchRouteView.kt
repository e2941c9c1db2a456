/*
 * Shows driving routes from the last known position to one search result on an embedded Mapbox
 * map, and lets the user pick a route and start navigation. The constructor inflates a portrait or
 * landscape layout and calls init(). init() wires the favorite toggle and the start button, then
 * loads the map style; its style callback creates the marker annotation manager and calls
 * initRouter(). From there, handleRoute resolves the destination, handleRoutePointData sets the
 * camera and markers, requestDirectionRoute asks DirectionsClient for routes, and drawRoute adds a
 * line layer and a stroke layer per route and fills the adapter. selectRoute is reached from a
 * list tap or a map tap; it recolors the layers and sets mSelectRoute, which the start button
 * hands to navigation.
 */
package com.mideto.map.sdk.ui.view.search

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.StringUtils
import com.mideto.library.adapter.base.BaseQuickAdapter
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewSearchRouteBinding
import com.mideto.map.sdk.databinding.ViewSearchRouteLandBinding
import com.mideto.map.sdk.db.entity.SearchHistoryEntity
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.entity.SearchRouteItem
import com.mideto.map.sdk.ui.adapter.search.SearchRouteAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.google.gson.JsonObject
import com.lxj.xpopup.impl.LoadingPopupView
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.literal
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.getLayerAs
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.plugin.annotation.AnnotationConfig
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.addOnMapClickListener
import com.mapbox.maps.plugin.locationcomponent.OnIndicatorPositionChangedListener
import com.mapbox.maps.plugin.locationcomponent.location
import app.dialog.XPopupUtil
import app.dialog.SizeFormat
import app.binding.ids.MapManager
import app.db.MapDatabaseManager
import app.event.EventType
import app.event.MessageEvent
import app.search.FavoriteRepository
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import kotlin.jvm.JvmOverloads
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.group.AppConfig
import app.group.DistanceUtils
import app.group.LocationStats
import app.group.disableDefaultUi
import app.group.loadMapStyle
import app.group.setTrafficVisibility
import app.group.MapSettings
import app.group.MarkerDrawables
import app.group.addLayerIcons
import app.group.fitCoordinates
import app.group.setTrafficVisibility
import navigation.DirectionsClient
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus

/**
 * Exactly one of the two bindings is non-null, chosen by land, so methods reach views through both
 * with safe calls and work for either layout. It implements OnMapClickListener so that tapping a
 * drawn route selects it.
 */
class SearchRouteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    var searchResult: SearchResultItem,
    land: Boolean = true
) :
    CustomView<ViewDataBinding>(context, attrs), OnMapClickListener {
    /**
     * This is a no-op listener kept in a field so that onStart and onStop add and remove the same
     * instance.
     */
    private val onIndicatorPositionChangedListener =
        OnIndicatorPositionChangedListener { point: Point -> }
    /**
     * Taken in init() from whichever binding was inflated; map steps check it for null before use.
     */
    @JvmField
	var mapView: MapView? = null
    /**
     * Created in the style-load callback on MARKER_LAYER_ID and replaced on theme updates; while
     * it is null, handleRoutePointData places no markers.
     */
    @JvmField
	var pointAnnotationManager: PointAnnotationManager? = null
    /**
     * 上次绘制的路线数量，用于移除旧的路线图层
     */
    private var preRouteLength = 0
    /**
     * Divisor for the camera-fit padding, e.g. a 1080 by 1920 px map gets 192 px top and bottom
     * and 108 px left and right.
     */
    private val ratio = 10.0
    /**
     * Layer ids of drawn routes, used as the query layers in onMapClick and as the loop in
     * selectRoute. Ids are added on every draw and not removed here, and because they are built
     * from the route index, the same id can appear more than once.
     */
    private val mRouteLayerIdList = ArrayList<String?>()
    /**
     * Keyed by layer id, which is also the feature id, so a selection by id finds the
     * DirectionsRoute to navigate with; a later draw overwrites the entry for the same index.
     */
    private val mRouteMap = HashMap<String?, DirectionsRoute?>()

    /**
     * Line layer currently highest among the routes; selectRoute moves the chosen route's layers
     * directly above it.
     */
    private var mTopLayerId: String? = null
    /**
     * Backs the route list; each item carries its layer id so a row tap can call selectRoute, and
     * the selected position is kept in step with mSelectRoute.
     */
    @JvmField
	val adapter: SearchRouteAdapter = SearchRouteAdapter()
    /**
     * Mode passed to DirectionsClient. It starts from MapManager.routeMode, the mode buttons set
     * it to 0, 2 or 3, and goNavigation writes it back.
     */
    private var currentRouteType: Int
    /**
     * Only the binding matching the land flag is set; the other stays null.
     */
    private val viewSearchRouteLandBinding: ViewSearchRouteLandBinding?
    private val viewSearchRouteBinding: ViewSearchRouteBinding?
    @JvmField
	var startNavi: TextView? = null
    /**
     * Padding last used to fit the camera in drawRoute.
     */
    private var mEdgeInsets: EdgeInsets? = null

    /**
     * Route handed to navigation. It is null until a request succeeds and reset to null on
     * failure, which turns the start button into a retry.
     */
    @JvmField
	var mSelectRoute: DirectionsRoute? = null

    /**
     * Runs after the field initializers above, so adapter and the route collections already exist.
     * init() comes last because it reads both bindings, which are only assigned here.
     */
    init {
        currentRouteType = MapManager.routeMode
        // mBinding is cast right after this call, so the cast gets the binding of the layout just
        // inflated.
        inflate(if (land) R.layout.view_search_route_land else R.layout.view_search_route)
        if (land) {
            this.viewSearchRouteLandBinding = mBinding as ViewSearchRouteLandBinding?
            this.viewSearchRouteBinding = null
        } else {
            this.viewSearchRouteLandBinding = null
            this.viewSearchRouteBinding = mBinding as ViewSearchRouteBinding?
        }
        init()
    }


    /**
     * While a track is recording, goNavigation runs only from the confirm callback, after
     * recording is stopped; otherwise it runs at once.
     */
    private fun checkTracking() {
        if (LocationStats.isRecording()) {
            XPopupUtil.showConfirm(
                null,
                StringUtils.getString(R.string.finish_track_record),
                StringUtils.getString(R.string.finish_track_saved),
                StringUtils.getString(R.string.mapbox_cancel),
                false
            ) {
                LocationStats.stopRecording()
                goNavigation()
            }
        } else {
            goNavigation()
        }
    }

    /**
     * Replaces earlier routes with a source, a line layer and a stroke layer per route, selects
     * the first route, fills the list and fits the camera, all inside the getStyle callback.
     * routes.first() throws on an empty list, so callers must pass at least one route.
     */
    fun drawRoute(routes: List<DirectionsRoute>) {
        if (mapView == null) {
            return
        }
        val mapboxMap = mapView!!.getMapboxMap()
        if (mapboxMap == null) {
            return
        }
        mapboxMap.getStyle { style: Style ->
            removePreRoute(style)
            // Index 0 is the default choice, matching adapter position 0 and the highlight color
            // given below.
            mSelectRoute = routes.first()

            val list = ArrayList<SearchRouteItem>()
            for ((i, directionsRoute) in routes.withIndex()) {
                L.d(
                    TAG,
                    "directionsRoute.distance is: " + directionsRoute.distance()
                )
                // distance() is in meters, so the limit is 3,000,000 m. The check runs inside the
                // loop, so earlier routes are already added when it returns, and the return leaves
                // the style callback before the adapter, preRouteLength and camera are updated.
                if (directionsRoute.distance() > MAX_ROUTE_DISTANCE) {
                    XPopupUtil.showToastRes(R.string.route_too_long)
                    finish()
                    return@getStyle
                }
                // Ids come from the index: route 1 gets source route-source-id-1, layer
                // route-layer-id-1 and stroke route-layer-id-1-stroke, the same names
                // removePreRoute rebuilds.
                val source = ROUTE_SOURCE_ID + i
                val layer = ROUTE_LAYER_ID + i
                val strokeLayer = ROUTE_LAYER_ID + i + STROKE_SUFFIX

                var distance: String?
                if (!MapSettings.usesMetricUnits()) {
                    distance = SizeFormat.roundDoubleToString(DistanceUtils.metersToMiles(directionsRoute.distance()), 1) + context.getString(R.string.distance_unit_mile)
                } else {
                    distance = SizeFormat.roundDoubleToString(DistanceUtils.metersToKm(directionsRoute.distance()), 1) + context.getString(R.string.distance_unit_km)
                }

                val duration = directionsRoute.duration()
                L.d(TAG, "directionsRoute.duration is: " + duration)

                // Over one hour, the text is the hours, the remaining-time label, then the minutes
                // within that hour; otherwise it is the minutes alone. Each form ends with the
                // minute unit string.
                val timeString = if (DistanceUtils.isOverOneHour(duration)) {
                    val sb = StringBuilder()
                    sb.append(DistanceUtils.formatHours(duration))
                    sb.append(context.getString(R.string.remaining_time_label))
                    sb.append(
                        DistanceUtils.formatMinutesOfHour(duration)
                    ).append(context.getString(R.string.time_unit_minute))
                    sb.toString()
                } else {
                    val sb = StringBuilder()
                    sb.append(DistanceUtils.formatMinutes(duration))
                    sb.append(context.getString(R.string.time_unit_minute))
                    sb.toString()
                }

                // These properties travel with the feature; onMapClick reads index back to set the
                // list position.
                val properties = JsonObject()
                properties.addProperty("index", i)
                properties.addProperty("distance", distance)
                properties.addProperty("time", timeString)
                val geometry = directionsRoute.geometry()
                // Decodes the geometry with six-digit polyline precision and throws if it is null.
                // The feature id is the layer id, which is what onMapClick passes to selectRoute
                // and what mRouteMap is keyed by.
                val fromFeature =
                    Feature.fromGeometry(LineString.fromPolyline(geometry!!, 6), properties, layer)
                val fromFeatures = FeatureCollection.fromFeature(fromFeature)

                // Only route 0 starts in the selected color, consistent with mSelectRoute and the
                // list's selected position.
                val routeLineColor = if (i == 0)
                    androidx.core.content.ContextCompat.getColor(
                        context,
                        R.color.route_line_select
                    )
                else
                    androidx.core.content.ContextCompat.getColor(context, R.color.route_line)

                mRouteLayerIdList.add(layer)

                mRouteMap[layer] = directionsRoute

                val lineLayer = LineLayer(layer, source)
                    .lineColor(routeLineColor)
                    .lineWidth(6.0)
                    .lineCap(LineCap.ROUND)
                    .lineJoin(LineJoin.ROUND)

                // A 1 px blurred line with a 6 px gap, matching the main line's width, draws an
                // edge along both sides of the route. Its color is the route color blended 20
                // percent toward black.
                val lineStrokeLayer = LineLayer(strokeLayer, source)
                    .lineColor(ColorUtils.blendARGB(routeLineColor, Color.BLACK, 0.2f))
                    .lineBlur(1.0)
                    .lineWidth(1.0)
                    .lineGapWidth(6.0)
                    .lineCap(LineCap.ROUND)
                    .lineJoin(LineJoin.ROUND)

                // Each addLayerBelow places the layer directly under route i-1's line, so adding
                // the line first and the stroke second leaves the stroke just above its own line.
                if (i > 0) {
                    // 后绘制的路线放在前一条路线下方
                    style.addLayerBelow(lineLayer, ROUTE_LAYER_ID + (i - 1))
                    style.addLayerBelow(lineStrokeLayer, ROUTE_LAYER_ID + (i - 1))
                } else {
                    // Route 0 goes under the marker layer when that layer exists, so the origin
                    // and destination icons stay above the routes; otherwise both layers are
                    // appended on top of the style.
                    if (style.styleLayerExists(MARKER_LAYER_ID)) {
                        style.addLayerBelow(lineLayer, MARKER_LAYER_ID)
                        style.addLayerBelow(lineStrokeLayer, MARKER_LAYER_ID)
                    } else {
                        style.addLayer(lineLayer)
                        style.addLayer(lineStrokeLayer)
                    }
                    // Route 0 becomes the reference that selectRoute later moves other routes
                    // above.
                    mTopLayerId = layer
                }

                style.addSource(geoJsonSource(source) {
                    featureCollection(fromFeatures)
                })

                // The list item carries the layer id, so a row tap selects the same route as a map
                // tap on its line.
                list.add(SearchRouteItem(i, layer, timeString, distance))
            }

            // Recorded so removePreRoute can delete these ids before the next draw.
            preRouteLength = routes.size

            adapter.setSelectedPosition(0)
            adapter.data = list
            adapter.notifyDataSetChanged()
            // Bounds for the camera are every point of every route plus the destination; routes
            // without geometry are skipped here.
            val coordinateList = ArrayList<Point>()
            for (directionsRoute in routes) {
                val geometry = directionsRoute.geometry()
                if (geometry == null) {
                    continue
                }
                val lineString = LineString.fromPolyline(geometry, 6)
                val listCoordinates = lineString.coordinates()
                coordinateList.addAll(listCoordinates)
            }
            if (searchResult.coordinate != null) {
                coordinateList.add(searchResult.coordinate!!)
            }

            val mapView = this.mapView
            if (mapView == null) {
                return@getStyle
            }
            // The insets are computed inside the delayed block, so they use the map's size at the
            // moment it runs.
            mapView.postDelayed({
                mEdgeInsets = EdgeInsets(
                    mapView.height / ratio,
                    mapView.width / ratio,
                    mapView.height / ratio,
                    mapView.width / ratio
                )
                mapView.getMapboxMap().fitCoordinates(coordinateList, edgeInsets = mEdgeInsets)
            }, 80)
        }
    }

    /**
     * Saves the result to search history, posts the selected route to start navigation, stores the
     * route mode under key_req_router_type and closes the view. It is reached only from the start
     * button while mSelectRoute is non-null.
     */
    private fun goNavigation() {
        // runBlocking holds this thread until the history row is inserted and the change event is
        // posted, before navigation starts. searchResult.id must be non-null here.
        runBlocking {
            MapDatabaseManager.database.searchHistoryDao().insert(
                SearchHistoryEntity(searchResult.id!!, Date().time, GsonUtils.toJson(searchResult))
            )
            EventBus.getDefault().post(MessageEvent(EventType.SEARCH_HISTORY_CHANGE))
        }
        EventBus.getDefault().post(
            MessageEvent(EventType.START_NAVIGATION_FORM_ROUTE).setSerializable(mSelectRoute!!)
        )
        // Storing the mode here means the next instance starts in the mode that was used for this
        // navigation.
        MapManager.routeMode = currentRouteType
        SPUtils.getInstance().put("key_req_router_type", MapManager.routeMode)
        finish()
    }

    /**
     * With a known coordinate, routing starts at once. Otherwise MapManager.trackCallback is asked
     * to resolve the coordinate from the result id. On success, the coordinate is stored on
     * searchResult so retries and the camera fit can use it. Without a callback, routing fails
     * with a toast.
     */
    private fun handleRoute(destination: Point?) {
        if (destination != null) {
            handleRoutePointData(destination)
        } else {
            if (MapManager.trackCallback != null) {
                // The success callback receives latitude then longitude, while Point.fromLngLat
                // takes longitude first, hence the order of its arguments.
                MapManager.trackCallback!!(
                    searchResult.id!!,
                    { latitude: Double, longitude: Double ->
                        searchResult.coordinate = Point.fromLngLat(longitude, latitude)
                        handleRoutePointData(searchResult.coordinate!!)
                    },
                    { error: String? ->
                        if (error != null) {
                            // A null error shows nothing.
                            XPopupUtil.showToast(error)
                        }
                    })
            } else {
                XPopupUtil.showToastRes(R.string.route_failed)
            }
        }
    }

    /**
     * Uses MapManager.lastPoint as the origin; without it, routing fails with a toast and no
     * request is made. It centers the camera on the destination, redraws the two markers when the
     * style is loaded and a manager exists, then requests routes.
     */
    private fun handleRoutePointData(destination: Point) {
        val origin = MapManager.lastPoint
        if (origin == null) {
            L.e(TAG, "location error")
            XPopupUtil.showToastRes(R.string.route_failed)
            return
        }
        L.d(
            TAG,
            "handleRoutePointData, origin: " + origin + ", destination: " + destination
        )

        if (mapView != null) {
            val mapboxMap =
                mapView!!.getMapboxMap()
            if (mapboxMap != null) {
                // This is a first view at zoom 14, north up, while the request runs; drawRoute
                // refits the camera once routes arrive.
                val cameraOptions = CameraOptions.Builder()
                    .zoom(14.0)
                    .center(destination)
                    .bearing(0.0)
                    .build()
                mapboxMap.setCamera(cameraOptions)
            }
        }

        if (mapView != null) {
            val mapboxMap =
                mapView!!.getMapboxMap()
            if (mapboxMap != null && mapboxMap.getStyle() != null) {
                if (pointAnnotationManager != null) {
                    // Clears markers from an earlier request so only the current origin and
                    // destination are shown.
                    pointAnnotationManager!!.deleteAll()
                }
                if (pointAnnotationManager != null) {
                    // The origin icon is sized dp_16 by dp_16 and the destination icon dp_18 by
                    // dp_50.
                    pointAnnotationManager!!.create(
                        listOf(
                            PointAnnotationOptions().withGeometry(origin)
                                .withIconImage(
                                    MarkerDrawables.createVectorBitmap(
                                        context,
                                        R.drawable.ic_origin,
                                        R.dimen.dp_16,
                                        R.dimen.dp_16
                                    )
                                ),
                            PointAnnotationOptions().withGeometry(destination)
                                .withIconImage(
                                    MarkerDrawables.createVectorBitmap(
                                        context,
                                        R.drawable.ic_destination,
                                        R.dimen.dp_18,
                                        R.dimen.dp_50
                                    )
                                )
                        )
                    )
                }
            }
        }

        requestDirectionRoute(origin, destination)
    }

    /**
     * When MapManager.fakeLocation is true, it shows the mode panel, wires its buttons and starts
     * routing; otherwise it hides the portrait panel and routes with the current mode. It runs on
     * every style load, so listeners are reassigned and a new request is made each time.
     */
    fun initRouter() {
        L.d(TAG, "initRouter()")
        if (MapManager.fakeLocation) {
            viewSearchRouteBinding?.panel?.setVisibility(View.VISIBLE)
            // Portrait buttons ignore a tap on the mode already active; each sets one of locating,
            // offline and routeVisible, then reroutes with mode 0, 2 or 3.
            viewSearchRouteBinding?.locateButton?.setOnClickListener { v: View? ->
                if (currentRouteType == 0) {
                    return@setOnClickListener
                }
                viewSearchRouteBinding!!.setLocating(true)
                viewSearchRouteBinding!!.setOffline(false)
                viewSearchRouteBinding!!.setRouteVisible(false)
                currentRouteType = 0
                handleRoute(searchResult.coordinate)
            }
            viewSearchRouteBinding?.backButton?.setOnClickListener { v: View? ->
                if (currentRouteType == 2) {
                    return@setOnClickListener
                }
                viewSearchRouteBinding!!.setLocating(false)
                viewSearchRouteBinding!!.setOffline(true)
                viewSearchRouteBinding!!.setRouteVisible(false)
                currentRouteType = 2
                handleRoute(searchResult.coordinate)
            }
            viewSearchRouteBinding?.routeButton?.setOnClickListener { v: View? ->
                if (currentRouteType == 3) {
                    return@setOnClickListener
                }
                viewSearchRouteBinding!!.setLocating(false)
                viewSearchRouteBinding!!.setOffline(false)
                viewSearchRouteBinding!!.setRouteVisible(true)
                currentRouteType = 3
                handleRoute(searchResult.coordinate)
            }

            viewSearchRouteLandBinding?.panel?.setVisibility(View.VISIBLE)
            // Landscape buttons do the same without the active-mode check, so a repeated tap
            // requests the route again.
            viewSearchRouteLandBinding?.locateButton?.setOnClickListener { v: View? ->
                viewSearchRouteLandBinding!!.setLocating(true)
                viewSearchRouteLandBinding!!.setOffline(false)
                viewSearchRouteLandBinding!!.setRouteVisible(false)
                currentRouteType = 0
                handleRoute(searchResult.coordinate)
            }
            viewSearchRouteLandBinding?.backButton?.setOnClickListener { v: View? ->
                viewSearchRouteLandBinding!!.setLocating(false)
                viewSearchRouteLandBinding!!.setOffline(true)
                viewSearchRouteLandBinding!!.setRouteVisible(false)
                currentRouteType = 2
                handleRoute(searchResult.coordinate)
            }
            viewSearchRouteLandBinding?.routeButton?.setOnClickListener { v: View? ->
                viewSearchRouteLandBinding!!.setLocating(false)
                viewSearchRouteLandBinding!!.setOffline(false)
                viewSearchRouteLandBinding!!.setRouteVisible(true)
                currentRouteType = 3
                handleRoute(searchResult.coordinate)
            }

            // The first request uses the mode restored from MapManager.routeMode, and the flags
            // below mark its button; a mode other than 0, 2 or 3 leaves no button marked.
            handleRoute(searchResult.coordinate)

            if (currentRouteType == 0) {
                viewSearchRouteBinding?.locating = true
                viewSearchRouteLandBinding?.locating = true
            }
            if (currentRouteType == 2) {
                viewSearchRouteBinding?.offline = true
                viewSearchRouteLandBinding?.offline = true
            }
            if (currentRouteType == 3) {
                viewSearchRouteBinding?.routeVisible = true
                viewSearchRouteLandBinding?.routeVisible = true
            }
        } else {
            // Only the portrait panel is hidden here; the landscape panel keeps the visibility
            // from its layout.
            viewSearchRouteBinding?.panel?.setVisibility(View.GONE)
            handleRoute(searchResult.coordinate)
        }
    }

    /**
     * Removes route layers, strokes and sources for indices 0 through preRouteLength inclusive,
     * then resets the count; with a count of 0, nothing is removed. Layers go before their source
     * because a source still used by a layer cannot be removed.
     */
    fun removePreRoute(style: Style) {
        if (preRouteLength > 0) {
            for (i in 0..preRouteLength) {
                // 先删除图层，再删除数据源
                style.removeStyleLayer(ROUTE_LAYER_ID + i)
                style.removeStyleLayer(ROUTE_LAYER_ID + i + STROKE_SUFFIX)
                style.removeStyleSource(ROUTE_SOURCE_ID + i)
            }
            preRouteLength = 0
        }
    }

    /**
     * Shows a loading popup and requests routes with the current mode. On failure, the start
     * button becomes a retry, drawn routes and list rows are removed, and mSelectRoute is cleared,
     * so the next tap on startNavi requests again. On success, the button reads go and drawRoute
     * takes over.
     */
    private fun requestDirectionRoute(originPoint: Point, destinationPoint: Point) {
        val loadingPopup: LoadingPopupView? = XPopupUtil.showLoading()
        DirectionsClient.requestRoute(
            originPoint, destinationPoint, currentRouteType,
            {
                XPopupUtil.dismissLoading(loadingPopup)
                startNavi?.setEnabled(true)
                startNavi?.setText(R.string.retry_route)
                XPopupUtil.showToastRes(R.string.route_failed)
                if (mapView != null) {
                    val mapboxMap =
                        mapView!!.getMapboxMap()
                    if (mapboxMap != null) {
                        mapboxMap.getStyle { style: Style ->
                            removePreRoute(
                                style
                            )
                        }
                    }
                }

                adapter.data.clear()
                adapter.notifyDataSetChanged()

                mSelectRoute = null
            }, { routes: List<DirectionsRoute> ->
                XPopupUtil.dismissLoading(loadingPopup)
                startNavi?.setEnabled(true)
                startNavi?.setText(R.string.go)

                drawRoute(routes)
            })
    }

    /**
     * Makes the route whose layer id equals id the selection. Its line and stroke take the
     * selected color and move directly above the current top route layer; every other listed layer
     * takes the normal color. An empty id or a missing map returns with a log, and an id absent
     * from mRouteMap sets mSelectRoute to null.
     */
    private fun selectRoute(id: String?) {
        if (TextUtils.isEmpty(id)) {
            L.e(TAG, "select route id is null")
            return
        }
        if (mapView == null) {
            L.e(TAG, "mapView is null")
            return
        }
        mSelectRoute = mRouteMap[id]
        val mapboxMap =
            mapView!!.getMapboxMap()
        for (layerId in mRouteLayerIdList) {
            // Each layer is handled in its own getStyle callback; a line or stroke layer that no
            // longer exists comes back null and is skipped.
            mapboxMap.getStyle { style: Style ->
                val layer = style.getLayerAs<LineLayer>(layerId!!)
                val strokeLayerId = layerId + STROKE_SUFFIX
                val strokeLayer = style.getLayerAs<LineLayer>(strokeLayerId)
                if (TextUtils.equals(layerId, id)) {
                    val position = LayerPosition(mTopLayerId, null, null)
                    // 选中路线移动到顶层
                    val color = resources.getColor(R.color.route_line_select)
                    // A layer that is already on top is not moved relative to itself.
                    if (layerId != mTopLayerId) style.moveStyleLayer(layerId, position)
                    if (layerId != mTopLayerId) style.moveStyleLayer(strokeLayerId, position)
                    mTopLayerId = layerId
                    if (layer != null) {
                        layer.lineColor(color)
                    }
                    if (strokeLayer != null) {
                        strokeLayer.lineColor(ColorUtils.blendARGB(color, Color.BLACK, 0.2f))
                    }
                } else {
                    val color = resources.getColor(R.color.route_line)
                    if (layer != null) {
                        layer.lineColor(color)
                    }
                    if (strokeLayer != null) {
                        strokeLayer.lineColor(ColorUtils.blendARGB(color, Color.BLACK, 0.2f))
                    }
                }
            }
        }
    }

    /**
     * Called from the constructor's init block once the bindings are assigned; every listener and
     * map setup step starts here.
     */
    fun init() {
        val mMapView = if ((viewSearchRouteBinding == null)
        ) viewSearchRouteLandBinding?.mapView
        else viewSearchRouteBinding.mapView
        mapView = mMapView

        val map: MapboxMap? = mMapView?.getMapboxMap()
        viewSearchRouteBinding?.item = searchResult
        viewSearchRouteLandBinding?.item = searchResult
        val id = searchResult.id
        if (id != null) {
            // busy holds the favorite state shown by the toolbar button, looked up by result id;
            // with a null id, the binding keeps its default.
            viewSearchRouteBinding?.busy = FavoriteRepository.isFavorite(id)
            viewSearchRouteLandBinding?.busy = FavoriteRepository.isFavorite(id)
        }

        val toolbar = if (viewSearchRouteBinding == null) viewSearchRouteLandBinding?.toolbar
        else viewSearchRouteBinding.toolbar
        // Details are hidden for results whose id is 1 or 2.
        viewSearchRouteBinding?.showDetails =
            !(searchResult.id == "1" || searchResult.id == "2")
        viewSearchRouteLandBinding?.showDetails =
            !(searchResult.id == "1" || searchResult.id == "2")
        toolbar?.setOnBtnImageRightClickListener {
            // Only one binding exists, so the elvis reads whichever is set. When busy is true,
            // saveFavorite is called, busy is cleared and the removal toast is shown; otherwise
            // addFavorite is called, busy is set and the success toast is shown.
            if ((viewSearchRouteBinding?.busy ?: viewSearchRouteLandBinding?.busy) == true) {
                FavoriteRepository.saveFavorite(searchResult)
                viewSearchRouteBinding?.busy = false
                viewSearchRouteLandBinding?.busy = false
                XPopupUtil.showToastRes(R.string.toast_collect_remove)
            } else {
                FavoriteRepository.addFavorite(searchResult)
                viewSearchRouteBinding?.busy = true
                viewSearchRouteLandBinding?.busy = true
                XPopupUtil.showToastRes(R.string.toast_collect_success)
            }
            // Posted after either branch so EventBus subscribers learn of the favorite change.
            EventBus.getDefault().post(MessageEvent(EventType.SEARCH_COLLECT_CHANGE))
        }
        if (AppConfig.translucentStatusBar && context is Activity) TranslucentStatusUtil.applyStatusBarMargin(
            toolbar,
            0
        )

        startNavi =
            if ((viewSearchRouteBinding == null)) viewSearchRouteLandBinding?.titleView else viewSearchRouteBinding.titleView
        // With no selected route, the tap disables the button and requests routes again, which
        // needs both the last position and the destination coordinate. With a route selected, it
        // goes on to the recording check and navigation.
        startNavi?.setOnClickListener { view: View? ->
            if (mSelectRoute == null) {
                startNavi?.setEnabled(false)
                startNavi?.setText(R.string.go)
                if (MapManager.lastPoint == null || searchResult.coordinate == null) {
                    L.e(TAG, "retry, location error")
                    XPopupUtil.showToastRes(R.string.route_failed)
                    return@setOnClickListener
                }
                requestDirectionRoute(MapManager.lastPoint!!, searchResult.coordinate!!)
            } else {
                checkTracking()
            }
        }

        if (mapView != null) {
            mapView!!.disableDefaultUi()
        }
        if (mapView != null && mapView!!.getMapboxMap() != null) {
            val cameraPosition = CameraOptions.Builder().pitch(0.0).build()
            mapView!!.getMapboxMap().setCamera(cameraPosition)
        }
        // initRouter runs inside the style callback because marker placement needs a loaded style
        // and the annotation manager created on MARKER_LAYER_ID.
        if (map != null) {
            map.loadMapStyle(
                context,
                MapSettings.getMapStyle(),
                false,
                MapSettings.getSkinType()
            ) { style: Style ->
                if (map != null) {
                    map.setTrafficVisibility(MapSettings.isTrafficSwitch())
                }
                style.addLayerIcons(context)
                L.d(
                    TAG,
                    "onStyleLoaded:$style}"
                )
                pointAnnotationManager = if (mapView != null)
                    mapView!!.annotations
                        ?.let {
                            it.createPointAnnotationManager(
                                AnnotationConfig(
                                    layerId = MARKER_LAYER_ID,
                                )
                            )
                        } else null
                initRouter()
            }
        }
        if (map != null) {
            // Registers onMapClick so tapping a route line selects it.
            map.addOnMapClickListener(this)
        }

        viewSearchRouteBinding?.adapter = adapter
        viewSearchRouteLandBinding?.adapter = adapter

        // A row tap selects by the item's layer id and moves the highlight to that row.
        adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>, _: View, position: Int ->
            selectRoute(adapter.getItem(position).id)
            adapter.setSelectedPosition(position)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Attaching and detaching drive the map's start and stop, so the map follows the view's window
     * lifetime.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onStart()
    }

    public override fun onDestroy() {
        super.onDestroy()
        if (mapView == null) {
            return
        }
        mapView!!.onDestroy()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        onStop()
    }

    /**
     * Queries a 100 by 100 px box around the tap on the route layers, e.g. a tap at (300, 400)
     * searches from (250, 350) to (350, 450); literal(true) matches every feature. Returns false,
     * so the click is not consumed.
     */
    override fun onMapClick(point: Point): Boolean {
        val map = mapView?.getMapboxMap()
        val clicked =
            map?.pixelForCoordinate(point)
        if (map == null || clicked == null) {
            L.e(TAG, "clicked is null")
            return false
        }
        val length = 50.0
        val geometry = RenderedQueryGeometry(
            ScreenBox(
                ScreenCoordinate(clicked.x - length, clicked.y - length),
                ScreenCoordinate(clicked.x + length, clicked.y + length)
            )
        )
        val renderedQueryOptions = RenderedQueryOptions(mRouteLayerIdList, literal(true))
        map.queryRenderedFeatures(
            geometry,
            renderedQueryOptions
        ) { expected ->
            val list = expected.value
            if (list == null) {
                return@queryRenderedFeatures
            }
            if (list.isEmpty()) {
                L.w(TAG, "list is empty")
                return@queryRenderedFeatures
            }
            // The feature id equals the layer id set in drawRoute, and index is the route
            // position, so the map and the list stay in step.
            selectRoute(list.first().feature.id())
            adapter.setSelectedPosition(
                list.first().feature.getNumberProperty("index").toInt()
            )
            adapter.notifyDataSetChanged()
        }
        return false
    }

    /**
     * Starts the map, then registers the shared indicator listener that onStop removes.
     */
    override fun onStart() {
        super.onStart()
        if (mapView != null) {
            mapView!!.onStart()
        }
        if (mapView == null) {
            return
        }
        val locationComponentPlugin =
            mapView?.location
                ?: return
        locationComponentPlugin.addOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
    }

    override fun onStop() {
        super.onStop()
        if (mapView != null) {
            mapView!!.onStop()
        }
        if (mapView == null) {
            return
        }
        val locationComponentPlugin =
            mapView?.location
                ?: return
        locationComponentPlugin.removeOnIndicatorPositionChangedListener(onIndicatorPositionChangedListener)
    }


    /**
     * Reloads the style for the current skin on the main thread, then repeats the style setup from
     * init: traffic, icons, a new annotation manager and initRouter, which requests the route
     * again. The previous manager is removed before a new one is created on the same layer id.
     */
    public override fun onThemeUpdate() {
        super.onThemeUpdate()
        GlobalScope.launch(Dispatchers.Main) {
            val map =
                mapView?.getMapboxMap()
            if (map != null) {
                map.loadMapStyle(
                    context,
                    MapSettings.getMapStyle(),
                    false,
                    MapSettings.getSkinType()
                ) { style: Style ->
                    if (map != null) {
                        map.setTrafficVisibility(MapSettings.isTrafficSwitch())
                    }
                    style.addLayerIcons(context)
                    L.d(
                        TAG,
                        "onStyleLoaded:$style}"
                    )
                    pointAnnotationManager?.let { mapView?.annotations?.removeAnnotationManager(it) }
                    pointAnnotationManager = if (mapView != null)
                        mapView!!.annotations
                            ?.let {
                                it.createPointAnnotationManager(
                                    AnnotationConfig(
                                        layerId = MARKER_LAYER_ID,
                                    )
                                )
                            } else null
                    initRouter()
                }
            }
        }
    }

    /**
     * Route ids are these prefixes plus the route index, with STROKE_SUFFIX appended for outline
     * layers.
     */
    companion object {
        private const val TAG = "SearchRouteView"
        private const val ROUTE_SOURCE_ID = "route-source-id-"
        private const val ROUTE_LAYER_ID = "route-layer-id-"
        private const val MARKER_LAYER_ID = "marker-layer-id"
        private const val STROKE_SUFFIX = "-stroke"
        /**
         * Compared against DirectionsRoute.distance(), which is in meters.
         */
        private const val MAX_ROUTE_DISTANCE = 3000 * 1000 // 3000KM
    }
}
