/*
 * Shows a navigation screen over a Mapbox MapView in either a land or a portrait layout. It draws
 * the route line and maneuver arrows and drives the navigation camera. Construction inflates one
 * layout, and initView wires the buttons and computes overview and following camera padding from
 * the map size, the safe area and dimension resources. It then builds the route-line objects and
 * registers navigationObserver with NavigationPresenter. That observer pushes routes, progress,
 * matched locations, and distance and time text into the map layers, viewportDataSource, the
 * maneuver view, both bindings and the HUD info panel. Lifecycle overrides remove the observer and
 * save the camera state on pause or stop, and restore both on resume or start.
 */
package com.mideto.map.sdk.ui.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.Utils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewHudInfoBinding
import com.mideto.map.sdk.databinding.ViewNavigationBinding
import com.mideto.map.sdk.databinding.ViewNavigationLandBinding
import com.mapbox.api.directions.v5.models.DirectionsRoute
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.locationcomponent.LocationComponentUtils
import com.mapbox.navigation.ui.maneuver.view.MapboxManeuverView
import app.group.AppConfig
import app.group.MapSettings
import app.binding.ids.MapManager
import navigation.NavigationObserver
import progress.RouteProgress
import routes.RoutesUpdatedResult
import trip.LocationMatcherResult
import navigation.NavigationPresenter
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import viewutils.ViewSizeUtils

/**
 * The land flag picks the layout for the whole lifetime of the view. inoperable hides the zoom,
 * home and setting controls and switches between maneuver view and HUD panel. mSafeArea offsets
 * are added to the camera padding and take precedence for the HUD container insets; an all-zero
 * Rect means no safe area is known.
 */
class NavigationView(context: Context,  mapView: MapView, private val inoperable: Boolean = false, val land: Boolean  = true,
        val mSafeArea: Rect = Rect()
    ) : FloatingView<ViewDataBinding>(context , mapView){
    companion object {
        const val ROAD_LABEL = "road-label"
        const val TAG = "NavigationView"
    }

    /**
     * These four are assigned inside initView. Any lifecycle call or observer callback that
     * reaches them before initView has run throws UninitializedPropertyAccessException.
     */
    private lateinit var viewportDataSource: z9.d
    private lateinit var navigationCamera: y9.b_2
    private lateinit var routeLineApi: sa.g0_2
    private lateinit var routeLineView: sa.m0
    private lateinit var routeArrowView: qa.e_2
    /**
     * This same object is handed to the map's location component in initView and is fed every
     * matched location in onLocationUpdate.
     */
    private val navigationLocationProvider = ma.a_2()
    private val routeArrowApi: qa.b_2 = qa.b_2()

    private var maneuverView: MapboxManeuverView? = null
    private var viewNavigationLandBinding: ViewNavigationLandBinding? = null
    private var viewNavigationBinding: ViewNavigationBinding? = null
    private var vHudInfoBinding: ViewHudInfoBinding? = null

    /**
     * Property initializers run before the init block, so this reads the map width at construction
     * time. If the map has not been laid out yet, getWidth() is 0 and the value is just dp_16.
     * With a width of 1000 px and dp_16 = 16 px it is 450 + 16 = 466.
     */
    private val edgeInsetsLandLeft = mapView.getWidth() * 0.45 + resources.getDimensionPixelSize(R.dimen.dp_16)

    /**
     * Unlike edgeInsetsLandLeft, these insets depend only on dimension resources and not on the
     * map size.
     */
    private val edgeInsetsLandRight = resources.getDimensionPixelSize(R.dimen.dp_58).toDouble()
    private val edgeInsetsLandBottom = resources.getDimensionPixelSize(R.dimen.dp_58).toDouble()

    private val edgeInsetsPortTop = resources.getDimensionPixelSize(R.dimen.dp_116).toDouble()
    private val edgeInsetsPortBottom = resources.getDimensionPixelSize(R.dimen.dp_174).toDouble()
    private val edgeInsetsPortRight = resources.getDimensionPixelSize(R.dimen.dp_58).toDouble()
    /**
     * Divisor applied to the free map width or height when spreading extra padding. For example, a
     * free width of 476 px adds 47.6 px.
     */
    private val ratio:Double = 10.0

    private lateinit var overviewPadding: EdgeInsets
    private lateinit var followingPadding: EdgeInsets
    /**
     * Holds the camera state saved by cancelCameraState, so resetCameraState can return to
     * following or overview. IDLE means nothing will be restored.
     */
    private var lastNavigationCameraState = ba.a_2.IDLE

    /**
     * Both bindings are set because only one exists. INVISIBLE rather than GONE keeps the
     * compass's layout space while the top cross is shown.
     */
    var showTopCross: Boolean = false
        set(value) {
            L.e("NavigationView", "terra  showTopCross :  $value")
            viewNavigationBinding?.setShowTopCross(value)
            viewNavigationLandBinding?.setShowTopCross(value)
            field = value

            if(value){
                btnCompass?.visibility = View.INVISIBLE
            }else{
                btnCompass?.visibility = View.VISIBLE
            }
        }
    /**
     * Each getter prefers the portrait binding and falls back to the land binding. It yields null
     * only when neither binding holds a value.
     */
    val remainingTime get() = viewNavigationBinding?.remainingTime?:viewNavigationLandBinding?.remainingTime
    val remainingTimeUnit get() = viewNavigationBinding?.remainingTimeUnit?:viewNavigationLandBinding?.remainingTimeUnit
    val remainingDistance get() = viewNavigationBinding?.remainingDistance?:viewNavigationLandBinding?.remainingDistance
    val remainingDistanceUnit get() = viewNavigationBinding?.distanceUnit?:viewNavigationLandBinding?.distanceUnit
    /**
     * The state is saved before navigationCamera.q() is called. The IDLE guard keeps a second
     * call, such as onStop after onPause, from overwriting the saved state when the camera is
     * already idle.
     */
    private fun cancelCameraState() {
        if (navigationCamera.m() != ba.a_2.IDLE) {
            L.d(TAG, "cancelCameraState")
            lastNavigationCameraState = navigationCamera.m()
            navigationCamera.q()
        }
    }

    /**
     * The transition and settled forms of a state are treated the same, so a camera paused
     * mid-transition returns to its target. IDLE, or anything else, leaves the camera alone.
     */
    private fun resetCameraState() {
        when (lastNavigationCameraState) {
            ba.a_2.TRANSITION_TO_FOLLOWING, ba.a_2.FOLLOWING -> {
                navigationCamera.requestNavigationCameraToFollowingEx()
            }
            ba.a_2.TRANSITION_TO_OVERVIEW, ba.a_2.OVERVIEW -> {
                navigationCamera.s()
            }
            else -> {
            }
        }
    }

    /**
     * The map layers are cleared only when a style is loaded, but the viewport data source calls
     * run either way.
     */
    private fun clearRouteLineOnMap() {
        mapView.getMapboxMap().getStyle()?.let {
            routeLineApi.x0 { value ->
                routeLineView.F(it, value)
            }
            routeArrowView.e(it, routeArrowApi.e())
        }
        viewportDataSource.d()
        viewportDataSource.e()
    }

    /**
     * Only the first route is drawn and used for the viewport. routes.first() throws on an empty
     * list, which is why onRoutesChanged sends empty results to clearRouteLineOnMap instead. The
     * style is looked up inside the callback, so nothing is drawn if no style is loaded when the
     * result arrives.
     */
    fun addRouteLineOnMap(routes: List<DirectionsRoute>) {
        L.d("NavigationView", "addRouteLineOnMap")
        val route = routes.first()
        val routeOptions = listOf(ta.i_2(route, null))
        routeLineApi.S0(routeOptions) { value ->
            mapView.getMapboxMap().getStyle()?.let {
                routeLineView.I(it, value)
            }
        }
        viewportDataSource.i(route)
        viewportDataSource.e()
    }

    /**
     * This single object is added and removed across initView and the lifecycle overrides. Its
     * hasCentered flag therefore survives pause and resume.
     */
    private val navigationObserver = object : NavigationObserver {

        // Once set, it stays true for the life of this view. Only the first matched location ever
        // forces the camera into following, and later resumes rely on resetCameraState instead.
        private var hasCentered = false

        // Routes are always replaced as a whole. A non-empty list redraws from its first route,
        // and an empty one clears the line, the arrows and the viewport data.
        override fun onRoutesChanged(result: RoutesUpdatedResult) {
            L.d("NavigationView", "onRoutesChanged: ${result.routes.isEmpty()}")
            if (result.routes.isNotEmpty()) {
                addRouteLineOnMap(result.routes)
            } else {
                clearRouteLineOnMap()
            }
        }

        // Per progress update, the route line, the viewport, the maneuver arrows and the maneuver
        // view are all refreshed. The route line and the arrows are only drawn while a style is
        // loaded.
        override fun onRouteProgress(routeProgress: RouteProgress) {
            // 位置变化的时候，重绘road line
            routeLineApi.X0(routeProgress) { expected ->
                mapView.getMapboxMap().getStyle()?.let {
                    routeLineView.M(it, expected)
                }
            }
            viewportDataSource.k(routeProgress)
            viewportDataSource.e()

            // Units are reread from MapSettings on every update, so a settings change takes effect
            // at the next progress tick without rebuilding the view.
            val units = if (MapSettings.usesMetricUnits()) q6.c_2.METRIC else q6.c_2.IMPERIAL
            val distanceFormatterOptions = q6.b_2.a_2(Utils.getApp()).d(units).a()
            mapView.getMapboxMap().getStyle()?.let { style ->
                val arrows = routeArrowApi.c(routeProgress)
                routeArrowView.f(style, arrows)
            }
            val distanceFormatter = m8.b_2(distanceFormatterOptions)
            val expected = v9.h_2(distanceFormatter).f(routeProgress)
            // On error, only a log line is written and the maneuver view keeps its previous
            // content. On success, the maneuver area is made visible in whichever binding exists
            // before the result is rendered.
            expected.fold(
                { error ->
                    L.e("NavigationView", error.a())
                },
                {
                    viewNavigationBinding?.setShowManeuver(true)
                    viewNavigationLandBinding?.setShowManeuver(true)
                    maneuverView?.B(expected)
                }
            )
        }

        // The matched location feeds the location provider and the viewport first. The traveled
        // part of the route line is then updated from the same point.
        override fun onLocationUpdate(locationMatcherResult: LocationMatcherResult) {
            val enhancedLocation = locationMatcherResult.enhancedLocation
            navigationLocationProvider.b(enhancedLocation, locationMatcherResult.keyPoints)
            viewportDataSource.h(enhancedLocation)
            viewportDataSource.e()
            if (!hasCentered) {
                hasCentered = true
                navigationCamera.requestNavigationCameraToFollowingEx()
            }
            val point = Point.fromLngLat(enhancedLocation.longitude, enhancedLocation.latitude)
            // On an error result, the method returns after logging, so the drawn route line keeps
            // its previous traveled portion for this update.
            val traveledResult = routeLineApi.U0(point)
            if (traveledResult.isError) {
                val error = traveledResult.error
                L.d("NavigationView", "traveledResult error: ${error?.a()}")
                return
            }
            mapView.getMapboxMap().getStyle()?.let {
                routeLineView.M(it, traveledResult)
            }
        }

        // For distance "350" and suffix "m", topLabel becomes "350m", hint becomes "m" and value
        // holds the road name.
        override fun onDistanceChanged(distance: String, distanceSuffix: String, road: String) {
            vHudInfoBinding?.topLabel = distance + distanceSuffix
            vHudInfoBinding?.hint = distanceSuffix
            vHudInfoBinding?.value = road
            L.d("NavigationView", "onHudTextChanged: $distance $distanceSuffix $road")
        }

        // The screen fields go to both bindings, and only the existing one takes them. The
        // hud-prefixed values go only to the HUD panel.
        override fun onTimeChanged(
            arriveTime: String,
            remainingTime: String,
            hudRemainingTime: String,
            remainingTimeUnit: String,
            hudRemainingTimeUnit: String,
            remainingDistance: String,
            distanceUnit: String,
            hudDistance: String,
            hudDistanceUnit: String
        ) {
            viewNavigationBinding?.setArriveTime(arriveTime)
            viewNavigationLandBinding?.setArriveTime(arriveTime)
            viewNavigationBinding?.setRemainingTime(remainingTime)
            viewNavigationLandBinding?.setRemainingTime(remainingTime)
            viewNavigationBinding?.setRemainingTimeUnit(remainingTimeUnit)
            viewNavigationLandBinding?.setRemainingTimeUnit(remainingTimeUnit)
            viewNavigationBinding?.setRemainingDistance(remainingDistance)
            viewNavigationLandBinding?.setRemainingDistance(remainingDistance)
            viewNavigationBinding?.setDistanceUnit(distanceUnit)
            viewNavigationLandBinding?.setDistanceUnit(distanceUnit)
            // The HUD shows values joined with their units without a space. For example, "12" and
            // "min" give "12min", and "3.4" and "km" give "3.4km".
            vHudInfoBinding?.subValue = hudRemainingTime + hudRemainingTimeUnit
            vHudInfoBinding?.unit = hudDistance + hudDistanceUnit

            // 把导航栏的转向图标同步到HUD信息里
            maneuverView?.findViewById<ImageView>(R.id.maneuverIcon)?.drawable?.let { drawable ->
                vHudInfoBinding?.ivIcon?.setImageDrawable(drawable)
            }
        }
    }

    /**
     * The base class inflate fills mBinding with the chosen layout. That binding is then kept
     * under its typed field, so exactly one of the two typed bindings is non-null from here on.
     */
    init {
        // 创建导航栏 binding
        inflate(
            if (land) {
                R.layout.view_navigation_land
            } else {
                R.layout.view_navigation
            }
        )
        if (land) {
            viewNavigationLandBinding = mBinding as ViewNavigationLandBinding?
        } else {
            viewNavigationBinding = mBinding as ViewNavigationBinding?
        }
        init()
        // Any camera state recorded while init() ran is discarded, so the first resetCameraState
        // call does nothing unless a pause or stop saved a state first.
        lastNavigationCameraState = ba.a_2.IDLE
    }

    /**
     * The steps run in order: buttons and maneuver styling, then camera objects and padding, then
     * the HUD panel and visibility, then the route-line objects. The observer is registered last,
     * after everything its callbacks use exists.
     */
    @SuppressLint("MissingPermission")
    override fun initView() {
        // 创建导航栏
        maneuverView = viewNavigationBinding?.maneuverView ?: viewNavigationLandBinding?.maneuverView
        btnHome = viewNavigationBinding?.btnHome
        viewNavigationBinding?.setInoperable(inoperable)
        viewNavigationLandBinding?.setInoperable(inoperable)
        showGroup(false)
        btnGroup = viewNavigationBinding?.btnGroup ?: viewNavigationLandBinding?.btnGroup
        // With inoperable set, the style goes onto whichever maneuver view exists. Otherwise only
        // the land binding's maneuver view is styled.
        val styledManeuverView = if (inoperable) {
             maneuverView
        } else {
             viewNavigationLandBinding?.maneuverView
        }
        // Only when the translucent status bar is configured and the context is an Activity, the
        // maneuver view gets an extra status-bar margin.
        if(AppConfig.translucentStatusBar && context is Activity){
            TranslucentStatusUtil.applyStatusBarMargin(maneuverView,0)
        }
        if (styledManeuverView != null) {
            val primaryOptions = w9.q_2.a_2().b(R.style.MapboxCustomStylePrimaryManeuver).a()
            val secondaryOptions = w9.r_2.a_2().b(R.style.MapboxCustomStyleSecondaryManeuver).a()
            val subOptions = w9.s_2.a_2().b(R.style.MapboxCustomStyleSubManeuver).a()
            styledManeuverView.L(w9.t_2.a_2()
                    .b(R.color.hud_bg)
                    .f(R.color.hud_sub_bg)
                    .h(R.color.hud_upcoming_bg)
                    .e(R.style.MapboxCustomStyleStepDistance)
                    .c(primaryOptions)
                    .d(secondaryOptions)
                    .g(subOptions)
                    .a())
        }
        // The base-class button fields take whichever binding exists. They stay null if neither
        // layout contains a given button.
        btnZoomUp = viewNavigationBinding?.btnZoomUp ?: viewNavigationLandBinding?.btnZoomUp
        btnZoomDown = viewNavigationBinding?.btnZoomDown ?: viewNavigationLandBinding?.btnZoomDown
        btnCompass = viewNavigationBinding?.btnCompass ?: viewNavigationLandBinding?.btnCompass
        btnCompassTop = viewNavigationBinding?.btnCompassTop ?: viewNavigationLandBinding?.btnCompassTop
        viewNavigationBinding?.setNoTrackingNormal(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_normal))
        viewNavigationLandBinding?.setNoTrackingNormal(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_normal))
        viewNavigationBinding?.setNoTrackingPressed(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_pressed))
        viewNavigationLandBinding?.setNoTrackingPressed(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_pressed))
        (viewNavigationBinding?.btnRecenter ?: viewNavigationLandBinding?.btnRecenter)?.setOnClickListener { navigationCamera.requestNavigationCameraToFollowingEx() }

        // Both camera objects are created here from the current map and camera plugin. They must
        // exist before the padding is handed over and before the state listener is registered
        // below.
        viewportDataSource = z9.d(mapView.getMapboxMap())
        navigationCamera = y9.b_2(
            mapView.getMapboxMap(),
            CameraAnimationsUtils.getCamera(mapView),
            viewportDataSource
        )
        // In right-to-left layouts, the land left and right insets swap roles. The side reserved
        // for the panel then sits at the right edge.
        val isLayoutRtl = ViewCompat.getLayoutDirection(mapView) == ViewCompat.LAYOUT_DIRECTION_RTL
        val leftLand = if(isLayoutRtl) {
            edgeInsetsLandRight
        } else {
            edgeInsetsLandLeft
        }
        // LTR example, with width 1000, dp_16 = 16 and dp_58 = 58: leftLand is 466, and the free
        // width (1000 - 466 - 58) / 10 = 47.6 is added, giving 513.6. In RTL, leftLand is 58 and
        // 16 is added, giving 74.
        val overviewLeft = leftLand + if (isLayoutRtl) {
            resources.getDimensionPixelSize(R.dimen.dp_16).toDouble()
        } else {
            (mapView.width - edgeInsetsLandLeft-edgeInsetsLandRight) / ratio
        }
        // In LTR, the right inset is 58 + 47.6 = 105.6 in the same example. In RTL, it is 1000 -
        // 466 = 534, which is everything right of the panel edge.
        val rightLand = if (isLayoutRtl) {
            mapView.width - edgeInsetsLandLeft
        } else {
            edgeInsetsLandRight + (mapView.width - edgeInsetsLandLeft-edgeInsetsLandRight) / ratio
        }
        // Land example, height 600: top is (600 - 58) / 10 = 54.2 and bottom is 54.2 + 58 = 112.2.
        // Portrait example, 600 x 1000, dp_116 = 116, dp_174 = 174: top is 116 + 71 = 187, left is
        // 54.2, bottom is 174 + 71 = 245, and right is 58 + 54.2 = 112.2.
        overviewPadding = if (land) {
            val top = (mapView.height -edgeInsetsLandBottom) / ratio
            val bottom = (mapView.height -edgeInsetsLandBottom) / ratio + edgeInsetsLandBottom
            EdgeInsets(top, overviewLeft, bottom, rightLand)
        } else {
            val top =  edgeInsetsPortTop + (mapView.height - edgeInsetsPortTop-edgeInsetsPortBottom) / ratio
            val left = (mapView.width -edgeInsetsPortRight) / ratio
            val bottom = edgeInsetsPortBottom + (mapView.height -edgeInsetsPortTop-edgeInsetsPortBottom) / ratio
            val right =  edgeInsetsPortRight + (mapView.width - edgeInsetsPortRight) / ratio
            EdgeInsets(top, left, bottom, right)
        }
        // The following padding reuses the overview's horizontal split. In LTR it adds the
        // safe-area left and right insets; the RTL branches ignore mSafeArea.
        val followingLeft = if (isLayoutRtl) {
            edgeInsetsLandRight + resources.getDimensionPixelSize(R.dimen.dp_16)
        } else {
            edgeInsetsLandLeft + (mapView.width - edgeInsetsLandLeft-edgeInsetsLandRight) / ratio + mSafeArea.left
        }
        val followingRight = if (isLayoutRtl) {
            mapView.width - edgeInsetsLandLeft - resources.getDimensionPixelSize(R.dimen.dp_16)
        } else {
            edgeInsetsLandRight + mSafeArea.right
        }
        // Land, with height 600 and no safe area: top is 60 and bottom is 600 / 4 = 150. Portrait,
        // 600 x 1000: top is 187, left is 60, bottom is 174 + 710 / 4 = 351.5, and right is 60.
        // All of these use the map size at the moment initView runs.
        followingPadding = if (land) {
            val top = mapView.height /ratio + mSafeArea.top
            val bottom = mapView.height /4.0 + mSafeArea.bottom
            EdgeInsets(top, followingLeft, bottom, followingRight)
        } else {
            val top =  edgeInsetsPortTop + (mapView.height - edgeInsetsPortTop-edgeInsetsPortBottom) / ratio + mSafeArea.top
            val left = mapView.width /ratio + mSafeArea.left
            val bottom = edgeInsetsPortBottom + (mapView.height - edgeInsetsPortTop-edgeInsetsPortBottom) / 4.0 + mSafeArea.bottom
            val right = mSafeArea.right + mapView.width /ratio
            EdgeInsets(top, left, bottom, right)
        }
        L.d(
            TAG,
            "land= ${land}  overviewPadding: $overviewPadding, followingPadding: $followingPadding,  mSafeArea= ${mSafeArea}, mContext=$context hash=$this"
        )

        L.d("NavigationView",  "mapview: ${mapView.height}"  )

        // overviewPadding goes to m and followingPadding to l. The HUD posts below may call l
        // again later with insets computed after layout.
        viewportDataSource.m(overviewPadding)
        viewportDataSource.l(followingPadding)

        CameraAnimationsUtils.getCamera(mapView).addCameraAnimationsLifecycleListener(
            aa.a_2(navigationCamera)
        )

        // The recenter button is hidden while the camera follows or moves toward following. In
        // overview, transition to overview and IDLE, it is shown unless the view is inoperable.
        navigationCamera.n { state ->
            when (state) {
                ba.a_2.TRANSITION_TO_FOLLOWING,
                ba.a_2.FOLLOWING -> {
                    viewNavigationBinding?.setShowRecenter(false)
                    viewNavigationLandBinding?.setShowRecenter(false)
                }
                ba.a_2.TRANSITION_TO_OVERVIEW,
                ba.a_2.OVERVIEW,
                ba.a_2.IDLE -> {
                    viewNavigationBinding?.setShowRecenter(!inoperable)
                    viewNavigationLandBinding?.setShowRecenter(!inoperable)
                }
                else -> {
                }
            }
        }
        val ivZoom = viewNavigationBinding?.ivZoom ?: viewNavigationLandBinding?.ivZoom
        val ivHome = viewNavigationBinding?.ivHome ?: viewNavigationLandBinding?.ivHome
        val ivSetting = viewNavigationBinding?.ivSetting ?: viewNavigationLandBinding?.ivSetting
        val carmanHudLayout=  viewNavigationBinding?.hudLayout ?: viewNavigationLandBinding?.hudLayout
        // The resize runs after layout, since the container width is only known then. It stretches
        // the first child of the HUD layout to the container's width.
        carmanHudLayout?.post {
            var hudChild =  carmanHudLayout.getChildAt(0)
            var param = hudChild.layoutParams
            param.width = carmanHudLayout.width
            hudChild.layoutParams = param
        }

        L.d("NavigationView", "hudLayoutWidth: ${MapManager.hudLayoutWidth}, hudLayoutMargin: ${MapManager.hudLayoutMargin}")

        // A view_hud_info binding is inflated into the container in both orientations. Its
        // resizing and inset work happens only when MapManager.hudLayoutWidth is nonzero, and the
        // container stays INVISIBLE until the posted block finishes.
        if(land){
            viewNavigationLandBinding?.hudInfoContainer?.let { it ->

                vHudInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_hud_info, it, true)

                if(MapManager.hudLayoutWidth != 0){
                    it.visibility = View.INVISIBLE
                    it.post {
                        var params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.width = MapManager.hudLayoutWidth

                        //没有获取到安全区域需要手动设置边距
                        if(mSafeArea.top == 0){
                            params.topMargin = MapManager.hudLayoutMargin
                        }
                        // This is the vertical extent of the container from the top, for example a
                        // topMargin of 24 plus a height of 80 gives 104. It is used as the top
                        // inset and, before the map is loaded, as the bottom inset.
                        val  marginTop =  params.topMargin + params.height


                        // Each side uses the safe-area value when it is nonzero. Otherwise it
                        // falls back to marginTop for the top, or a tenth of the map width for the
                        // left and right.
                        val top = if(mSafeArea.top != 0) {
                            mSafeArea.top.toDouble()
                        }else{
                            marginTop.toDouble()
                        }
                        val left = if(mSafeArea.left != 0){
                            mSafeArea.left.toDouble()
                        }else{
                            mapView.width / ratio
                        }

                        // With the map loaded and no bottom safe area, a 600 px map gives a bottom
                        // of 60. Before loading, the bottom is marginTop instead. A nonzero safe
                        // bottom of 30 gives 30 + 60 = 90 in both cases.
                        val bottom = if(MapManager.mapLoaded){
                            if(mSafeArea.bottom == 0 ){
                                mapView.height /ratio
                            }else {
                                mSafeArea.bottom + mapView.height /ratio
                            }
                        }else{
                            if(mSafeArea.bottom == 0 ){
                                marginTop.toDouble()
                            }else{
                                mSafeArea.bottom + mapView.height /ratio
                            }
                        }

                        L.d("NavigationView", "followingPadding.bottom = $bottom")

                        val right =  if(mSafeArea.right != 0){
                            mSafeArea.right.toDouble()
                        } else{
                            mapView.width /ratio
                        }

                        // This replaces the padding set earlier through l with insets that account
                        // for the HUD container.
                        viewportDataSource.l(EdgeInsets(top, left, bottom, right))

                        // The container is shown only after the insets are applied, raised and
                        // clipped to its outline.
                        it.visibility = View.VISIBLE
                        it.elevation = 5.0F
                        it.clipToOutline = true

                    }
                }
            }
        }else{ //竖屏
            viewNavigationBinding?.hudInfoContainer?.let {
                vHudInfoBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_hud_info, it, true)

                if(MapManager.hudLayoutWidth != 0){
                    it.visibility = View.INVISIBLE
                    it.post {
                        var params = it.layoutParams as ConstraintLayout.LayoutParams
                        params.width = MapManager.hudLayoutWidth

                        // Portrait falls back to the same formulas as followingPadding when the
                        // safe area is zero. The nonzero branches use the safe-area value alone,
                        // without extra margin.
                        val top = if(mSafeArea.top != 0) {
                            mSafeArea.top.toDouble()
                        }else{
                            edgeInsetsPortTop + (mapView.height - edgeInsetsPortTop-edgeInsetsPortBottom) / ratio
                        }

                        val left = if(mSafeArea.left != 0){
                            mSafeArea.left.toDouble()
                        }else{
                            mapView.width / ratio
                        }

                        val bottom = if(mSafeArea.bottom == 0 ){
                            edgeInsetsPortBottom + (mapView.height - edgeInsetsPortTop-edgeInsetsPortBottom) / 4.0
                        }else{
                            mSafeArea.bottom.toDouble()
                        }

                        val right =  if(mSafeArea.right != 0){
                            mSafeArea.right.toDouble()
                        } else{
                            mapView.width /ratio
                        }
                        // A tenth of the height is added to the bottom. With 1000 px and no safe
                        // area, that gives 100 + 351.5 = 451.5.
                        viewportDataSource.l(EdgeInsets(top, left, mapView.height /ratio + bottom, right))

                        it.visibility = View.VISIBLE
                        it.elevation = 5.0F
                        it.clipToOutline = true
                    }
                }
            }
        }

        // The inoperable mode swaps HUD and maneuver visibility on MapManager.mapLoaded. With
        // the map loaded, only the HUD info panel is shown. Before that, the maneuver view and HUD
        // layout are shown instead.
        if (inoperable) {
            ivZoom?.visibility = View.GONE
            ivHome?.visibility = View.GONE
            ivSetting?.visibility = View.GONE
            if (MapManager.mapLoaded) {
                btnCompass?.visibility = View.GONE
                maneuverView?.visibility = View.GONE
                vHudInfoBinding?.root?.visibility = View.VISIBLE
                carmanHudLayout?.visibility = View.GONE
            } else {
                btnCompass?.visibility = if (land) {
                    if (viewNavigationBinding?.showTopCross == true) View.INVISIBLE else View.VISIBLE
                } else {
                    if (viewNavigationLandBinding?.showTopCross == true) View.INVISIBLE else View.VISIBLE
                }
                maneuverView?.visibility = View.VISIBLE
                vHudInfoBinding?.root?.visibility = View.GONE
                carmanHudLayout?.visibility = View.VISIBLE
            }
        } else {
            maneuverView?.visibility = View.VISIBLE
            vHudInfoBinding?.root?.visibility = View.GONE

            // The zoom control toggles the camera. From any state other than overview or
            // transition to overview it calls s(); otherwise it returns to following.
            ivZoom?.setOnClickListener {
                L.d("NavigationView", "followingPadding= ${viewportDataSource}.followingPadding}")
                if (navigationCamera.m() != ba.a_2.OVERVIEW && navigationCamera.m() != ba.a_2.TRANSITION_TO_OVERVIEW) {
                    navigationCamera.s()
                } else {
                    navigationCamera.requestNavigationCameraToFollowingEx()
                }
            }
            // The home control stops navigation through the presenter instead of acting on this
            // view directly.
            ivHome?.setOnClickListener { NavigationPresenter.stopNavigation() }
            ivSetting?.setOnClickListener {
                midetoMapView?.goSetting()
            }
        }


        // 创建路线
        val routeLineColors = ta.k_2.a_2().c(Color.GRAY).a()
        // The route line and its view share one options object, so the line data and its rendering
        // use the same settings.
        val routeLineResources = ta.t_2.a_2().b(routeLineColors).a()
        val routeLineOptions = ta.e_2.a_2(context)
            .b(ROAD_LABEL)
            .d(true)
            .c(routeLineResources)
            .a()
        routeLineApi = sa.g0_2(routeLineOptions)
        routeLineView = sa.m0(routeLineOptions)
        // This literal equals ROAD_LABEL, so the arrows and the route line are given the same
        // layer name. Change both together.
        val routeArrowOptions = ra.f_2.a_2(context).b("road-label").a()
        routeArrowView = qa.e_2(routeArrowOptions)
        // From here on, the map's location puck is driven by the matched locations pushed in
        // onLocationUpdate, not by the location component's own source.
        LocationComponentUtils.getLocationComponent(mapView).setLocationProvider(navigationLocationProvider)

        // The observer is added only now, because its callbacks use routeLineApi, routeLineView,
        // routeArrowView and navigationCamera, all assigned above.
        resetManeuverViewWidth()
        NavigationPresenter.addObserver(navigationObserver)
    }

    /**
     * Called when a map style finishes loading, it puts the camera into following so the route and
     * puck come into view.
     */
    fun onStyleLoaded() {
        navigationCamera.requestNavigationCameraToFollowingEx()
    }

    /**
     * The camera is centered on MapManager.lastPoint first, when one is known. The presenter then
     * receives a mutable copy, so later changes to that list do not touch the caller's list.
     */
    fun setRouteAndStartNavigation(routes: List<DirectionsRoute>) {
        MapManager.lastPoint?.let {
            mapView.getMapboxMap().setCamera(CameraOptions.Builder().center(it).build())
        }
        NavigationPresenter.startNavigation(routes.toMutableList(), context)
    }

    /**
     * Only the land binding's maneuver view is resized, and only once the map has a width. In land
     * mode it gets 260 dp converted to pixels, for example 520 px at density 2.
     */
    fun resetManeuverViewWidth(){
        viewNavigationLandBinding?.maneuverView?.let {
            if (mapView.width > 0) {
                if (land) {
                    ViewSizeUtils.setWidth(it, context.resources.displayMetrics.density * 260f)
                } else {
                    ViewSizeUtils.setWidth(it, (mapView.width * 0.45).toFloat())
                }
            }
        }
    }

    /**
     * Every request to follow goes through this one helper: the recenter button, the first
     * location, onStyleLoaded, resetCameraState and the zoom toggle.
     */
    fun y9.b_2.requestNavigationCameraToFollowingEx() {
        p(ca.f_2.a_2().b(0L).a())
    }

    /**
     * A group is shown only when requested and MapManager.groupVisible is true.
     */
    fun showGroup(show: Boolean) {
        viewNavigationBinding?.setShowGroup(show && MapManager.groupVisible)
        viewNavigationLandBinding?.setShowGroup(show && MapManager.groupVisible)
    }

    /**
     * Only viewNavigationBinding is touched, so this acts only when the view was inflated in
     * portrait.
     */
    override fun showHome(show: Boolean) {
        viewNavigationBinding?.setShowHome(show)
    }

    /**
     * The click listener is attached only while the mirror button is shown and cleared when it is
     * hidden, so a hidden button fires nothing.
     */
    fun showMirror(show: Boolean) {
        viewNavigationBinding?.setShowMirror(show)
        if (show) {
            viewNavigationBinding?.btnMirror?.setOnClickListener { midetoMapView?.mirrorButtonEvent?.invoke() }
        } else {
            viewNavigationBinding?.btnMirror?.setOnClickListener(null)
        }
    }

    /**
     * The state is saved before the observer is removed, so resetCameraState can restore it on
     * resume.
     */
    override fun onPause() {
        cancelCameraState()
        NavigationPresenter.removeObserver(navigationObserver)
        super.onPause()
    }

    /**
     * The camera is restored and the observer re-added before the base class resumes. onStart
     * follows the same order.
     */
    override fun onResume() {
        resetCameraState()
        NavigationPresenter.addObserver(navigationObserver)
        super.onResume()
    }

    /**
     * This is the same teardown as onPause. If both run, the IDLE guard in cancelCameraState keeps
     * the state saved first.
     */
    override fun onStop() {
        cancelCameraState()
        NavigationPresenter.removeObserver(navigationObserver)
        super.onStop()
    }

    override fun onStart() {
        resetCameraState()
        NavigationPresenter.addObserver(navigationObserver)
        super.onStart()
    }

    /**
     * Animations are cancelled first, then the route-line objects are released and the drawn
     * layers cleared. The observer is removed last, so no callback redraws the cleared route.
     */
    override fun onDestroy() {
        CameraAnimationsUtils.getCamera(mapView).run {
            cancelAllAnimators()
        }
        routeLineApi.w0()
        routeLineView.m()
        clearRouteLineOnMap()
        NavigationPresenter.removeObserver(navigationObserver)
        super.onDestroy()
    }

    /**
     * Always reports the back press as handled after calling navigationCamera.q(), so back never
     * passes through this view.
     */
    override fun onBackPressed()= navigationCamera.q().run { true }


    /**
     * The no-tracking drawables are fetched again after the base update, so they resolve against
     * the context's current theme.
     */
    override fun onThemeUpdate() {
        super.onThemeUpdate()
        viewNavigationBinding?.setNoTrackingNormal(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_normal))
        viewNavigationLandBinding?.setNoTrackingNormal(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_normal))
        viewNavigationBinding?.setNoTrackingPressed(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_pressed))
        viewNavigationLandBinding?.setNoTrackingPressed(ContextCompat.getDrawable(context, R.drawable.ic_no_tracking_pressed))
    }
}
