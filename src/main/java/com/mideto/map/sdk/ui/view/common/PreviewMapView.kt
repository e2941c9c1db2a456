/*
 * Shows one map preview screen, with a detail panel, for a trail, a stored track, a stored
 * waypoint, a new waypoint being placed, or a track or point fetched from the network, using a
 * landscape or portrait layout chosen by `land`. The init block takes the child views from
 * whichever binding was inflated, sets a starting camera, and then initView calls one show* method
 * picked by `type`. Each show* method draws its feature on the map style and adds a detail view to
 * vgDetail, while colour pickers are stacked in vgNext. Waypoint editing ties the map centre to
 * the edit view through a camera-change listener, which is held in a field so it can be removed.
 * EventBus messages, received while the view is attached, refresh the detail view, the marker icon
 * or the camera, and lifecycle calls are passed on to the detail view and the MapView.
 */
package com.mideto.map.sdk.ui.view.common

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.StringRes
import androidx.core.view.children
import androidx.databinding.ViewDataBinding
import com.blankj.utilcode.util.ClickUtils
import com.mideto.http.data.ApiRequest
import com.mideto.http.data.ApiResponseCallback
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewPreviewMapBinding
import com.mideto.map.sdk.databinding.ViewPreviewMapLandBinding
import com.mideto.map.sdk.entity.TrackRequest
import com.mideto.map.sdk.entity.WayPointRequest
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import com.mideto.map.sdk.enums.PreviewMapType
import com.mideto.map.sdk.service.createMapService
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.canHandleBack
import com.mideto.map.sdk.ui.view.dispatchBackPressed
import com.mideto.map.sdk.ui.view.track.ExplorePointDetailView
import com.mideto.map.sdk.ui.view.track.ExploreTrackDetailView
import com.mideto.map.sdk.ui.view.track.PreviewDetailView
import com.mideto.map.sdk.ui.view.track.TrailDetailView
import com.mideto.map.sdk.ui.view.track.WayPointEditView
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.plugin.animation.easeTo
import com.mapbox.maps.plugin.delegates.listeners.OnCameraChangeListener
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import app.group.AppConfig
import app.group.MarkerDrawables
import app.group.clearPointLayers
import app.group.clearTrailLayers
import app.group.disableDefaultUi
import app.group.fitLineFeature
import app.group.flyToFeature
import app.group.lineEndpoints
import app.group.showPoints
import app.group.showRouteCamera
import app.group.showTrack
import app.group.showTrackPoints
import net.fennora.carman.utils.L
import net.fennora.carman.utils.TranslucentStatusUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.search.TrackRepository
import app.search.WayPointRepository
import app.binding.ids.MapManager
import app.binding.ids.handleGuarded
import app.binding.ids.loadUserInfo
import app.binding.ids.loginIfNeeded

/**
 * `type` picks the content. `id` is the repository key for TRACK and POINT and the item id sent in
 * explore requests. `point` centres a new waypoint in POINT_EDIT. `feature` is dereferenced with
 * !! in TRAIL mode, so it must be supplied there.
 */
class PreviewMapView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val type: PreviewMapType = PreviewMapType.TRACK,
    var id: String? = null,
    val point: Point? = null,
    val feature: Feature? = null,
    val isOffline: Boolean = false,
    val land: Boolean = true
) :
    CustomView<ViewDataBinding>(context, attrs) {

    /**
     * Only one of these two bindings is set, the one matching `land`. Code that must work in both
     * layouts, such as showPointIcon, writes to both through safe calls.
     */
    private var viewPreviewMapLandBinding: ViewPreviewMapLandBinding? = null
    private var viewPreviewMapBinding: ViewPreviewMapBinding? = null
    /**
     * Set only by showPointType and showTrackType. The detail views for explore and trail modes
     * are local, so lifecycle forwarding and event updates reach only this one.
     */
    private var detailView: PreviewDetailView? = null
    /**
     * Created fresh for each edit session and read with !! inside addPointEditView and its click
     * handlers, so it must be assigned before that method is called.
     */
    private var wayPointEditView: WayPointEditView? = null
    var mapView: MapView
    private var toolbarView: ToolbarView
    private var vgNext: FrameLayout
    private var vgDetail: FrameLayout
    private var ivPointIcon: ImageView
    private lateinit var mapboxMap: MapboxMap
    /**
     * Holds at most one registered listener, so removeCameraChangeListener can detach exactly the
     * one that was added.
     */
    private var cameraChangeListener: OnCameraChangeListener? = null

    init {
        // inflate fills mBinding, and the casts below are correct only because the layout chosen
        // here follows the same `land` flag.
        inflate(if (land) R.layout.view_preview_map_land else R.layout.view_preview_map)
        if (land) {
            viewPreviewMapLandBinding = mBinding as ViewPreviewMapLandBinding
        } else {
            viewPreviewMapBinding = mBinding as ViewPreviewMapBinding
        }
        mapView = if (land) {
            viewPreviewMapLandBinding!!.mapView
        } else {
            viewPreviewMapBinding!!.mapView
        }
        toolbarView = if (land) {
            viewPreviewMapLandBinding!!.toolbar
        } else {
            viewPreviewMapBinding!!.toolbar
        }
        vgNext = if (land) {
            viewPreviewMapLandBinding!!.vgNext
        } else {
            viewPreviewMapBinding!!.vgNext
        }
        vgDetail = if (land) {
            viewPreviewMapLandBinding!!.vgDetail
        } else {
            viewPreviewMapBinding!!.vgDetail
        }
        mapView = if (land) {
            viewPreviewMapLandBinding!!.mapView
        } else {
            viewPreviewMapBinding!!.mapView
        }
        ivPointIcon = if (land) {
            viewPreviewMapLandBinding!!.ivPointIcon
        } else {
            viewPreviewMapBinding!!.ivPointIcon
        }
        // The bottom padding lifts the drawable inside the centre icon view by the dp_32
        // dimension.
        ivPointIcon.setPadding(0, 0, 0, resources.getDimensionPixelSize(R.dimen.dp_32))
        mapView.disableDefaultUi()
        mapboxMap = mapView.getMapboxMap()
        // The camera starts flat and north-up at zoom 14. A centre is set only when
        // MapManager.lastPoint is known, so otherwise the map keeps its default centre until a
        // show* method moves it.
        val builder = CameraOptions.Builder().zoom(14.0).pitch(0.0).bearing(0.0)
        val lastPoint = MapManager.lastPoint
        if (lastPoint != null) {
            builder.center(lastPoint)
        }
        val options = builder.build()
        mapboxMap.setCamera(options)
        // The centre marker stays hidden except during waypoint editing, which turns it on in
        // addPointEditView.
        showPointIcon(false)
        initView()
        // The toolbar gets the status-bar margin only when translucent bars are enabled and the
        // context is an Activity.
        if (AppConfig.translucentStatusBar && context is Activity) {
            TranslucentStatusUtil.applyStatusBarMargin(findViewById<View>(R.id.toolbar), 0)
        }
    }

    /**
     * Starts an edit session. Point layers are cleared so the centre icon stands for the point,
     * and the toolbar is reset to an add or edit title. The back button hides the icon, detaches
     * the listener, pops the view and then runs onBackCallback. wayPointEditView and its entity
     * must be non-null, because both are read with !!.
     */
    private fun addPointEditView(isEdit: Boolean, onBackCallback: (() -> Unit)? = null) {
        mapboxMap.getStyle()?.let { it.clearPointLayers() }
        toolbarView.clear()
        toolbarView.setTitle(if (isEdit) R.string.edit_way_point else R.string.add_way_point)
        toolbarView.setOnBackClickListener {
            showPointIcon(false)
            removeCameraChangeListener()
            onBackPressed()
            onBackCallback?.invoke()
        }
        // The picker is pushed onto vgNext, which onBackPressed checks before vgDetail, so back
        // closes the picker first.
        wayPointEditView!!.mBinding.colorButton.setOnClickListener {
            val v = ColorPickerView(context, type = PreviewMapType.POINT_EDIT, land = land)
            v.pointEntity = wayPointEditView!!.entity
            vgNext.addView(v)
        }
        showPointIcon(true)
        ivPointIcon.setImageDrawable(
            wayPointEditView!!.entity!!.getDrawable(
                context
            )
        )

        // Save persists the edit and ends the session. Only in POINT mode is the point drawn again
        // from detailView's entity, at opacity 1.0 when visible and 0.3 when hidden, because the
        // point layers were cleared when editing began.
        wayPointEditView!!.mBinding.saveButton.setOnClickListener {
            wayPointEditView!!.save()
            showPointIcon(false)
            removeCameraChangeListener()

            if (type == PreviewMapType.POINT) {
                mapboxMap.getStyle()?.let {
                    it.showPoints(
                        listOf(detailView!!.wayPointEntity!!.feature), true,
                        if (detailView!!.wayPointEntity!!.visible) 1.0 else 0.3
                    )
                }
            }
            onBackPressed()
        }
        vgDetail.addView(wayPointEditView)
        // Keep the edited point in sync with the map center
        removeCameraChangeListener()
        val listener = OnCameraChangeListener {
            wayPointEditView!!.update(mapboxMap.getCameraState().center)
        }
        cameraChangeListener = listener
        mapboxMap.addOnCameraChangeListener(listener)
    }

    /**
     * Calling this with no listener registered does nothing, and clearing the field stops a later
     * call from removing the same listener again.
     */
    private fun removeCameraChangeListener() {
        cameraChangeListener?.let { mapboxMap.removeOnCameraChangeListener(it) }
        cameraChangeListener = null
    }

    /**
     * Any PreviewMapType not listed leaves only the map with its starting camera.
     */
    private fun initView() {
        when (type) {
            PreviewMapType.TRAIL -> showTrailType()
            PreviewMapType.TRACK -> showTrackType()
            PreviewMapType.POINT_EDIT -> showPointEditType()
            PreviewMapType.POINT -> showPointType()
            PreviewMapType.EXPLORE_TRACK -> showExploreTrack()
            PreviewMapType.EXPLORE_POINT -> showExplorePoint()
            else -> {}
        }
    }

    /**
     * doDelete runs only from the confirm callback, so cancelling the dialog changes nothing.
     */
    private fun showDeleteDialog(@StringRes resId: Int, doDelete: () -> Unit) {
        XPopupUtil.showConfirm(
            null, context.getString(resId),
            context.getString(R.string.delete), context.getString(R.string.mapbox_cancel)
        ) { doDelete() }
    }

    /**
     * The detail view is added before the request, so the panel is present while loading. The
     * request is made only inside the handleGuarded, loadUserInfo and loginIfNeeded callbacks.
     */
    private fun showExplorePoint() {
        val detailView = ExplorePointDetailView(context, toolbar = this.toolbarView)
        detailView.backClickListener = this.backClickListener
        vgDetail.addView(detailView)
        handleGuarded {
            loadUserInfo { userId, deviceId, accessToken ->
                loginIfNeeded {
                    val loading = XPopupUtil.showLoading()
                    val request = WayPointRequest(
                        userId, deviceId, item_id = id
                    )
                    // The loading popup is dismissed on both the failure and the success callback.
                    createMapService().getExplorePointInfo(
                        ApiRequest(
                            "way_point_info", request
                        )
                    ).enqueue(ApiResponseCallback({ _, _ ->
                        XPopupUtil.dismissLoading(loading)
                    }, onSuccess = { data ->
                        XPopupUtil.dismissLoading(loading)
                        try {
                            detailView.item = data?.info
                            val geojson = data?.info?.geojson
                            // A null geojson draws nothing, and an empty string is only logged.
                            // Only a non-empty string is parsed and drawn, after which the camera
                            // flies to the point.
                            if (geojson != null) {
                                if (TextUtils.isEmpty(geojson)) {
                                    L.w(TAG, "geojson data is null")
                                } else {
                                    val feature = Feature.fromJson(geojson)
                                    mapboxMap.showRouteCamera(
                                        context,
                                        isOffline
                                    ) { style ->
                                        style.clearTrailLayers()
                                        style.showPoints(
                                            listOf(feature),
                                            true
                                        )
                                        mapboxMap.flyToFeature(
                                            feature
                                        )
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            // Parse or draw errors in the success callback are shown as a 5000 ms
                            // toast instead of being thrown from the network callback.
                            XPopupUtil.showToast(e.toString(), 5000)
                        }

                    }))
                }
            }

        }

    }

    private fun showExploreTrack() {
        val detailView = ExploreTrackDetailView(context, toolbar = this.toolbarView)
        detailView.backClickListener = this.backClickListener
        vgDetail.addView(detailView)
        handleGuarded {
            loadUserInfo { userId, deviceId, accessToken ->
                loginIfNeeded {
                    val loading = XPopupUtil.showLoading()
                    // The arguments are positional in the order track id, userId, deviceId.
                    val request = TrackRequest(id, userId, deviceId)
                    createMapService().getExploreTrackInfo(
                        ApiRequest(
                            "track_info", request
                        )
                    ).enqueue(ApiResponseCallback({ _, _ ->
                        XPopupUtil.dismissLoading(loading)
                    }, onSuccess = { data ->
                        XPopupUtil.dismissLoading(loading)
                        try {
                            detailView.item = data?.info
                            val trackGeojson = data?.info?.trackGeojsonText
                            if (trackGeojson != null) {
                                val feature = Feature.fromJson(trackGeojson)
                                mapboxMap.showRouteCamera(context, isOffline) { style ->
                                    style.clearTrailLayers()
                                    style.showTrack(
                                        listOf(feature),
                                        true
                                    )
                                    // lineEndpoints can return null, and in that case the track is
                                    // drawn without endpoint markers.
                                    lineEndpoints(feature)?.let {
                                        style.showTrackPoints(it)
                                    }
                                    // The camera is fitted only after the line is drawn, inside
                                    // the style callback.
                                    mapboxMap.fitLineFeature(context, feature)
                                }
                            }
                        } catch (e: Exception) {
                            XPopupUtil.showToast(e.toString(), 5000)
                        }
                    }))
                }
            }

        }

    }

    /**
     * A new point is placed with isEdit false at the constructor's `point`. Once the style is
     * ready, trail layers are cleared and the camera is centred on that point at zoom 14.
     */
    private fun showPointEditType() {
        wayPointEditView = WayPointEditView(context, mapView = mapView, isEdit = false, point = point)
        addPointEditView(false)
        mapboxMap.showRouteCamera(context, isOffline) { style ->
            style.clearTrailLayers()
            val options =
                CameraOptions.Builder().center(point).zoom(14.0).build()
            mapboxMap.setCamera(options)
        }
    }

    private fun showPointIcon(show: Boolean) {
        viewPreviewMapBinding?.flag = show
        viewPreviewMapLandBinding?.flag = show
    }

    private fun showPointType() {
        // Without an id the screen shows no point and no detail panel.
        val id = this.id ?: return
        // A missing waypoint throws on the !! below. `entity` and `feature` are vars captured by
        // the click handlers, so the edit back callback can replace them and later deletes use the
        // reloaded entity.
        var entity = WayPointRepository.getById(id)
        var feature = entity!!.feature
        mapboxMap.showRouteCamera(context, isOffline) { style ->
            style.clearTrailLayers()
            style.showPoints(
                listOf(feature), true,
                if (entity!!.visible) 1.0 else 0.3
            )
            mapboxMap.flyToFeature(feature)
        }
        detailView = PreviewDetailView(context, mapView = mapView, type = type, toolbar = this.toolbarView)
        detailView!!.backClickListener = backClickListener
        detailView!!.wayPointEntity = entity
        vgDetail.addView(detailView)
        // The edit action first centres the camera on the stored point, so the centre icon starts
        // on it. It then opens an edit session for this entity.
        detailView!!.mBinding.frameThree.setOnClickListener {
            mapboxMap.setCamera(
                CameraOptions.Builder()
                    .center(detailView!!.wayPointEntity?.point).zoom(14.0).build()
            )
            wayPointEditView = WayPointEditView(
                context,
                mapView = mapView,
                isEdit = true,
                entity = entity
            )
            // Runs after the toolbar back press. The point is read again from the repository so a
            // saved change shows, and the marker is redrawn with the same visibility opacity rule.
            addPointEditView(true) {
                entity = WayPointRepository.getById(id)
                detailView!!.wayPointEntity = entity
                feature = entity!!.feature
                mapboxMap.getStyle()?.let { style ->
                    style.showPoints(
                        listOf(feature), true,
                        if (entity!!.visible) 1.0 else 0.3
                    )
                }
                mapboxMap.flyToFeature(feature)
            }
        }

        // Debouncing keeps rapid taps from opening several confirm dialogs.
        ClickUtils.applySingleDebouncing(detailView!!.mBinding.frameOne) {
            showDeleteDialog(R.string.delete_point_confirm) {
                // After deleting, a DELETE_WAY_POINT event is posted for other subscribers, and
                // then this screen closes.
                WayPointRepository.delete(entity!!)
                EventBus.getDefault().post(MessageEvent(EventType.DELETE_WAY_POINT))
                finish()
            }

        }
    }

    private fun showTrackType() {
        val id = this.id ?: return
        // A missing track throws here, so TRACK mode needs an id that exists in TrackRepository.
        var entity = TrackRepository.findTrack(id)!!
        var feature = entity.feature
        mapboxMap.showRouteCamera(context, isOffline, callback = { style ->
            style.clearTrailLayers()
            style.showTrack(
                listOf(feature),
                true,
                if (entity.visible) 1.0 else 0.3
            )
            lineEndpoints(feature)?.let {
                style.showTrackPoints(it)
            }
            mapboxMap.fitLineFeature(context, feature)
        })
        detailView = PreviewDetailView(context, mapView = mapView, type = type, toolbar = this.toolbarView)
        detailView!!.backClickListener = backClickListener
        detailView!!.trackEntity = entity
        vgDetail.addView(detailView)
        // The colour picker gets a freshly loaded copy of the track, not the captured entity.
        detailView!!.mBinding.frameThree.setOnClickListener {
            vgNext.addView(ColorPickerView(context, type = PreviewMapType.TRACK, land = land).also {
                it.trackEntity = TrackRepository.findTrack(entity.id)
            })

        }

        ClickUtils.applySingleDebouncing(detailView!!.mBinding.frameOne) {
            showDeleteDialog(R.string.delete_track_confirm) {
                TrackRepository.deleteTrack(entity)
                EventBus.getDefault().post(MessageEvent(EventType.DELETE_TRACK))
                finish()
            }
        }

        // The track is reloaded, falling back to the cached copy. It is forced visible and saved
        // if hidden, then its id is posted with FOLLOW_TRACK before the screen closes.
        detailView!!.mBinding.frameTwo.setOnClickListener {
            entity = TrackRepository.findTrack(entity.id) ?: entity
            if (!entity.visible) {
                entity.visible = true
                TrackRepository.updateTrack(entity)
            }
            EventBus.getDefault()
                .post(MessageEvent(EventType.FOLLOW_TRACK).setString(entity.id))
            finish()
        }
    }

    /**
     * Trail mode only fits the camera to the given feature and draws no layers itself. The feature
     * is handed to TrailDetailView.
     */
    private fun showTrailType() {
        mapboxMap.showRouteCamera(context, isOffline, callback = {
            mapboxMap.fitLineFeature(context, feature!!)
        })
        vgDetail.addView(TrailDetailView(context, feature = feature!!, toolbar = this.toolbarView).also {
            it.backClickListener = backClickListener
        })
    }

    /**
     * Registering on attach pairs with unregistering on detach, so each attach is matched by one
     * detach and the view gets no events while it is off screen.
     */
    override fun onAttachedToWindow() {
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    /**
     * vgNext is asked first and vgDetail second, with argument 1. If either returns false, this
     * method returns false without calling super.
     */
    override fun onBackPressed(): Boolean {

        if (!vgNext.canHandleBack()) {
            return false
        }
        if (!vgDetail.dispatchBackPressed(1)) {
            return false
        }

        return super.onBackPressed()
    }

    /**
     * The detail view is destroyed and the camera listener removed before the MapView itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        detailView?.onDestroy()
        removeCameraChangeListener()
        mapView.onDestroy()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * MAIN thread mode delivers events on the UI thread, where the handler touches views and the
     * map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {

            // The track is reloaded by this view's id once the style is available and drawn again
            // with no opacity argument. A missing id returns early, and a missing track throws on
            // the !!.
            EventType.MODIFY_TRACK_DETAIL -> {
                val id = this.id ?: return
                mapboxMap.getStyle { style ->
                    val entity = TrackRepository.findTrack(id)
                    detailView?.trackEntity = entity
                    style.showTrack(
                        listOf(Feature.fromJson(entity!!.geojson)),
                        true
                    )
                }
                detailView?.enableToolBarImgRight(false)
            }

            EventType.MODIFY_WAY_POINT_ICON -> {
                // When the event carries no colour or icon, the marker falls back to BLUE and
                // GENERAL.
                val color = event.getSerializable<LayerColorType>("color") as LayerColorType?
                val icon = event.getSerializable<LayerIconType>("icon") as LayerIconType?
                ivPointIcon.setImageDrawable(
                    MarkerDrawables.createWayPointIcon(
                        context,
                        color ?: LayerColorType.BLUE,
                        icon ?: LayerIconType.GENERAL
                    )
                )
            }

            // Ignored when no edit session exists. Otherwise the detail view shows the entity
            // being edited.
            EventType.MODIFY_WAY_POINT_DETAIL -> {
                val entity = wayPointEditView?.entity ?: return
                detailView?.wayPointEntity = entity
                detailView?.enableToolBarImgRight(false)
            }

            EventType.MODIFY_WAY_POINT_LNGLAT -> {
                // The camera animates to the received point.
                val point = event.getSerializable() as Point?
                mapboxMap.easeTo(CameraOptions.Builder().center(point).build())
            }

            EventType.UPDATE_IMG -> {
                // Image updates apply only to POINT and TRACK, the only modes that set detailView.
                if (type != PreviewMapType.POINT && type != PreviewMapType.TRACK) {
                    return
                }
                detailView?.enableToolBarImgRight(true)

            }

            else -> {}
        }

    }

    override fun onStart() {
        super.onStart()
        detailView?.onStart()
        mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        detailView?.onStop()
        mapView.onStop()
    }

    /**
     * The theme change is passed only to direct children of both containers that are CustomView
     * instances.
     */
    override fun onThemeUpdate() {
        super.onThemeUpdate()
        vgDetail.children.forEach {
            if (it is CustomView<*>) {
                it.onThemeUpdate()
            }
        }
        vgNext.children.forEach {
            if (it is CustomView<*>) {
                it.onThemeUpdate()
            }
        }
    }


    companion object {
        private const val TAG = "PreviewMapView"
    }

}
