/*
 * Runs a place search from a suggestion id, a keyword or a category, then shows the results both
 * as a list and as numbered markers on a Mapbox map. The constructor inflates one of two layouts
 * based on land, then init sets up the title, map style, camera, adapter, annotation manager and
 * click handlers. The search starts only inside the style-loaded callback, and its results go
 * through showResult into the adapter, the annotations and a camera fit. When the user picks a
 * result, it is posted over EventBus as a serializable MessageEvent, and the view finishes itself
 * on empty or failed searches, on add-address picks, and on certain incoming events.
 */
package com.mideto.map.sdk.ui.view.search

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import androidx.core.graphics.drawable.toBitmap
import androidx.databinding.ViewDataBinding
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.AppConfig
import app.group.MapSearchEngine
import app.group.MapSettings
import app.group.MarkerDrawables
import app.group.disableDefaultUi
import app.group.fitCoordinates
import app.group.loadMapStyle
import app.group.setTrafficVisibility
import com.blankj.utilcode.util.NetworkUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewSearchResultBinding
import com.mideto.map.sdk.databinding.ViewSearchResultLandBinding
import com.mideto.map.sdk.entity.SearchResultItem
import com.mideto.map.sdk.ui.adapter.search.SearchResultAdapter
import com.mideto.map.sdk.ui.view.CustomView
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.annotation.annotations
import com.mapbox.maps.plugin.annotation.generated.OnPointAnnotationClickListener
import com.mapbox.maps.plugin.annotation.generated.PointAnnotation
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationOptions
import com.mapbox.maps.plugin.annotation.generated.createPointAnnotationManager
import com.mapbox.maps.plugin.delegates.listeners.OnMapLoadedListener
import java.io.Serializable
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * titleKeyWord is a string resource id, and 0 means the title falls back to searchKeyWord. land
 * picks the layout. isAddAddress makes a pick post an address result and close, instead of a route
 * or group-destination event.
 */
class SearchResultView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    var searchKeyWord: String? = null,
    var searchMapBox_id: String? = null,
    var category: String? = null,
    var titleKeyWord: Int,
    val group: Boolean = false,
    private val land: Boolean = true, // 是否横屏
    private val isAddAddress: Boolean = false, // 是否添加家或公司地址
) : CustomView<ViewDataBinding>(context, attrs) {

    /**
     * Exactly one of these two bindings is set, chosen by land, so every later access uses ?. and
     * only the inflated one changes.
     */
    private var viewSearchResultLandBinding: ViewSearchResultLandBinding? = null
    private var viewSearchResultBinding: ViewSearchResultBinding? = null
    private var mapView: MapView? = null
    /**
     * This is assigned in init only when mapView is non-null, and addClickListener right after
     * reads it, so the map view must exist.
     */
    private lateinit var pointAnnotationManager: PointAnnotationManager
    private var onMapLoaderListener: OnMapLoadedListener? = null
    private lateinit var mAdapter: SearchResultAdapter
    /**
     * This holds the annotations from the latest create call and is replaced each time markers are
     * drawn.
     */
    private lateinit var pointAnnotations: List<PointAnnotation>
    /**
     * This is set only in a runnable posted after layout, so camera code that runs earlier finds
     * it uninitialized.
     */
    private lateinit var mEdgeInsets: EdgeInsets
    /**
     * This divides the map size to get the padding: a 1080x600 map gives 60 px top and bottom and
     * 108 px left and right.
     */
    private val ratio = 10.0

    init {
        // Inflation must come first, because the casts below read mBinding from the inflated
        // layout.
        inflate(if (land) R.layout.view_search_result_land else R.layout.view_search_result)
        if (land) {
            viewSearchResultLandBinding = mBinding as ViewSearchResultLandBinding
        } else {
            viewSearchResultBinding = mBinding as ViewSearchResultBinding
        }
        // This runs after the binding fields are set, because init reads them to find the map
        // view.
        init()
        // The status bar margin goes on the toolbar only when translucent status is on and the
        // host is an Activity.
        if (AppConfig.isTranslucentStatus) {
            if (context is Activity) {
                TranslucentStatusUtil.applyStatusBarMargin(mBinding.root.findViewById(R.id.toolbar), 0)
            }
        }
    }

    fun init() {
        viewSearchResultBinding?.title = if (titleKeyWord != 0) context.getString(titleKeyWord) else searchKeyWord
        viewSearchResultLandBinding?.title = if (titleKeyWord != 0) context.getString(titleKeyWord) else searchKeyWord
        viewSearchResultBinding?.emptyVisible = false
        viewSearchResultLandBinding?.emptyVisible = false
        // Whichever layout was inflated supplies the map view.
        mapView = viewSearchResultBinding?.mapView ?: viewSearchResultLandBinding?.mapView
        mapView?.disableDefaultUi()
        // This lambda reads pointAnnotationManager and mAdapter, which are assigned further down
        // in init, so it relies on running after init has finished.
        mapView?.mapboxMap?.loadMapStyle(context, MapSettings.getMapStyle(), false, MapSettings.getSkinType()) {
            // One loading dialog is shared by the searches, and every success or error callback
            // dismisses it.
            val loadingDialog = XPopupUtil.showLoading()
            mapView?.mapboxMap?.setTrafficVisibility(MapSettings.isTrafficSwitch())
            // The old markers and list data are cleared, so a reloaded style does not leave stale
            // results before the new search answers.
            pointAnnotationManager.deleteAll()
            mAdapter.data.clear()
            L.d(TAG, "init: searchKeyWord: $searchKeyWord, searchMapBox_id: $searchMapBox_id category: $category")
            // A suggestion id takes precedence over the keyword; a category search runs in addition
            searchMapBox_id?.run {
                MapSearchEngine.retrieveSuggest(this, {
                    XPopupUtil.dismissLoading(loadingDialog)
                    // A null or empty result shows the no-result toast and closes the view. The
                    // same handling is repeated for each search type.
                    if (it.isNullOrEmpty()) {
                        XPopupUtil.showToastRes(R.string.search_no_result)
                        finish()
                    } else {
                        showResult(it)
                    }
                }, { error ->
                    XPopupUtil.dismissLoading(loadingDialog)
                    // The error toast appears only when an error object is given, but the view
                    // finishes either way.
                    error?.let { XPopupUtil.showToast(it.message) }
                    finish()
                })
            } ?: searchKeyWord?.run {
                MapSearchEngine.searchForward(this, {
                    XPopupUtil.dismissLoading(loadingDialog)
                    if (it.isNullOrEmpty()) {
                        XPopupUtil.showToastRes(R.string.search_no_result)
                        finish()
                    } else {
                        showResult(it)
                    }
                }, { error ->
                    XPopupUtil.dismissLoading(loadingDialog)
                    error?.let { XPopupUtil.showToast(it.message) }
                    finish()
                })
            }
            // The category search runs in addition to the id or keyword search, and whichever
            // callback reaches showResult last replaces the list and markers.
            if (category != null) {
                category?.run {
                    MapSearchEngine.searchCategory(this, {
                        XPopupUtil.dismissLoading(loadingDialog)
                        if (it.isNullOrEmpty()) {
                            XPopupUtil.showToastRes(R.string.search_no_result)
                            finish()
                        } else {
                            showResult(it)
                        }
                    }, { error ->
                        XPopupUtil.dismissLoading(loadingDialog)
                        error?.let { XPopupUtil.showToast(it.message) }
                        finish()
                    })
                }
            }
        }
        // Before any result arrives, the camera starts at MapManager.lastPoint at zoom 12.
        mapView?.mapboxMap?.setCamera(
            CameraOptions.Builder()
                .center(MapManager.lastPoint)
                .zoom(12.0)
                .build()
        )
        mAdapter = SearchResultAdapter()
        viewSearchResultBinding?.adapter = mAdapter
        viewSearchResultLandBinding?.adapter = mAdapter
        mapView?.mapboxMap?.addOnMapLoadedListener {
            L.d(TAG, "onMapLoaded")
        }
        mapView?.let {
            pointAnnotationManager = it.annotations.createPointAnnotationManager()
        }
        // A tapped marker is matched back to its list item by comparing coordinates with the
        // annotation's point. With no network, only a toast is shown and the handling goes on.
        pointAnnotationManager.addClickListener(OnPointAnnotationClickListener { pointAnnotation ->
            if (!NetworkUtils.isConnected()) {
                XPopupUtil.showToastRes(R.string.network_error)
            }
            mAdapter.data.first { it.coordinate == pointAnnotation.point }.run {
                if (isAddAddress) {
                    if (TextUtils.isEmpty(this.address?.address)) {
                        XPopupUtil.showToastRes(R.string.sdk_add_place_error_none_addrsss)
                    } else {
                        EventBus.getDefault().post(
                            MessageEvent(EventType.SEARCH_ADD_HOME_COMPANY_ADDRESS_RESULT)
                                .setSerializable(this)
                        )
                        finish()
                    }
                    // This leaves the run block, so an add-address pick does not also post the
                    // route or group event below.
                    return@run
                }
                EventBus.getDefault()
                    .post(
                        MessageEvent(if (group) EventType.SETTING_GROUP_DESTINATION_SCCUESS else EventType.GO_SEARCH_ROUTE)
                            .setSerializable(this)
                    )
            }
            // Returning true marks the marker click as handled.
            true
        })
        // List taps stop early when offline, unlike marker taps, and in add-address mode they also
        // stop when the item has no street address.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            if (!NetworkUtils.isConnected()) {
                XPopupUtil.showToastRes(R.string.network_error)
                return@setOnItemClickListener
            }
            val searchResultItem = mAdapter.getItem(position) as SearchResultItem
            if (isAddAddress) {
                if (TextUtils.isEmpty(searchResultItem.address?.address)) {
                    XPopupUtil.showToastRes(R.string.sdk_add_place_error_none_addrsss)
                    return@setOnItemClickListener
                }
            }
            if (isAddAddress) {
                EventBus.getDefault().post(
                    MessageEvent(EventType.SEARCH_ADD_HOME_COMPANY_ADDRESS_RESULT)
                        .setSerializable(searchResultItem)
                )
                finish()
                return@setOnItemClickListener
            }
            // If group is true, this view receives its own SETTING_GROUP_DESTINATION_SCCUESS
            // through onMessageEvent and finishes.
            EventBus.getDefault().post(
                MessageEvent(if (group) EventType.SETTING_GROUP_DESTINATION_SCCUESS else EventType.GO_SEARCH_ROUTE)
                    .setSerializable(mAdapter.getItem(position) as Serializable)
            )
        }
        // Posting waits until the view is laid out, so width and height are measured rather than
        // zero.
        mapView?.let {
            it.post {
                // The EdgeInsets order is top, left, bottom, right, so height feeds the vertical
                // sides and width feeds the horizontal ones.
                mEdgeInsets = EdgeInsets(
                    it.height / ratio,
                    it.width / ratio,
                    it.height / ratio,
                    it.width / ratio
                )
            }
        }
    }

    /**
     * This places a single red marker, lifted 9 units by the icon offset, then flies to it at zoom
     * 13 padded by mEdgeInsets.
     */
    private fun addMarker(point: Point) {
        val pointAnnotationOptions = PointAnnotationOptions().withGeometry(point)
        val bmp = BitmapFactory.decodeResource(resources, R.drawable.red_marker)
        pointAnnotations = pointAnnotationManager.create(
            listOf(
                pointAnnotationOptions
                    .withIconImage(bmp).withIconOffset(listOf(0.0, -9.0))
            )
        )
        mapView?.let {
            val camera = CameraAnimationsUtils.getCamera(it)
            camera?.flyTo(
                CameraOptions.Builder()
                    .center(point)
                    .zoom(13.0)
                    .padding(mEdgeInsets)
                    .build()
            )
        }
    }

    /**
     * Only items with coordinates are fitted. Any exception is caught and printed, including
     * reading mEdgeInsets before the layout runnable has set it.
     */
    private fun cameraToResultList(resultItemList: List<SearchResultItem>) {
        try {
            mapView?.mapboxMap?.let {
                it.fitCoordinates(resultItemList.filter { item -> item.coordinate != null }
                    .map { item -> item.coordinate!! }, edgeInsets = mEdgeInsets)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The text is centred horizontally as (bmp.width - textWidth) / 2, so a 48 px bitmap with 20
     * px text starts at x 14. The vertical position comes from dp_14.
     */
    private fun drawTextToPoint(bmp: Bitmap, pointText: String): Bitmap {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = resources.getColor(R.color.annotation_red)
        paint.textSize = resources.getDimension(R.dimen.sp_10)
        val rect = Rect()
        paint.getTextBounds(pointText, 0, pointText.length, rect)
        return MarkerDrawables.drawTextOnBitmap(
            bmp, pointText, paint,
            (bmp.width - rect.width()) / 2,
            resources.getDimensionPixelSize(R.dimen.dp_14)
        )
    }

    /**
     * Lifecycle calls are forwarded to the MapView, which needs onStart, onStop and onDestroy to
     * manage its rendering.
     */
    public override fun onStart() {
        super.onStart()
        mapView?.onStart()
    }

    public override fun onStop() {
        super.onStop()
        mapView?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView?.onDestroy()
    }

    /**
     * Registering here and unregistering on detach keeps the EventBus subscription tied to the
     * window, so events arrive only while the view is shown.
     */
    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Events are handled on the main thread, because finish changes the UI.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            // Both a navigation start and a successful group destination close the search results.
            EventType.START_NAVIGATION_FORM_ROUTE, EventType.SETTING_GROUP_DESTINATION_SCCUESS -> {
                finish()
            }

            else -> {}
        }
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        // The empty callback reloads only the style for the new theme and does not rerun the
        // search or redraw markers.
        mapView?.mapboxMap?.loadMapStyle(context, MapSettings.getMapStyle(), false, MapSettings.getSkinType()) {}
    }

    internal fun showResult(result: List<SearchResultItem>) {
        // Every item gets its position as index, including items without coordinates.
        result.forEachIndexed { index, searchResultItem ->
            searchResultItem.index = index
        }
        if (result.isEmpty()) {
            XPopupUtil.showToastRes(R.string.search_no_result)
            finish()
            return
        }
        mAdapter.data = result.toMutableList()
        // Marker numbers count only items with coordinates, so if the first item has no
        // coordinate, the second item (index 1) gets marker 1.
        val resultIndexed = result.filter { it.coordinate != null }
            .mapIndexed { index, searchResultItem ->
                PointAnnotationOptions().withGeometry(searchResultItem.coordinate!!)
                    .withIconImage(MarkerDrawables.createNumberedPoiIcon(context, index + 1)!!.toBitmap())
            }
        // Existing annotations are removed before the new ones are added.
        pointAnnotationManager.deleteAll()
        // The new annotations replace the reference, so pointAnnotations always reflects the
        // latest result set.
        pointAnnotations = pointAnnotationManager.create(resultIndexed)
        cameraToResultList(
            result
        )
        // The adapter is notified after its data list has been swapped.
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "SearchResultView"
    }
}
