/*
 * Creates or edits one way point on the map. In create mode it builds a new entity and GeoJSON
 * feature from the given point, named from a stored counter. In edit mode it takes the feature and
 * point from the entity. The name and coordinate rows open input views through the hosting map
 * view. Coordinate input is posted as an event, while update() replaces the point and feature.
 * Icon changes arrive over EventBus while the view is attached, and save() copies name and feature
 * into the entity before storing it.
 */
package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.util.AttributeSet
import com.blankj.utilcode.util.SPUtils
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewWayPointEditDetailBinding
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.db.entity.getPointDrawable
import com.mideto.map.sdk.db.entity.getPointName
import com.mideto.map.sdk.db.entity.setPointColorAndIcon
import com.mideto.map.sdk.db.entity.setPointName
import com.mideto.map.sdk.enums.InputType
import com.mideto.map.sdk.enums.LayerColorType
import com.mideto.map.sdk.enums.LayerIconType
import com.mideto.map.sdk.ui.view.MidetoMapView
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.CommonInputView
import com.google.gson.JsonObject
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import app.dialog.SizeFormat
import app.event.EventType
import app.event.MessageEvent
import app.group.ImageNameFactory
import app.group.MapSettings
import app.group.loadMapStyle
import app.search.WayPointRepository
import java.util.Date

class WayPointEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val mapView: MapView,
    var isEdit: Boolean = false,
    point: Point? = null,
    entity: WayPointEntity? = null
) : CustomView<ViewWayPointEditDetailBinding>(context, attrs) {

    var point: Point? = point
    var entity: WayPointEntity? = entity
    /**
     * Set in init from the entity in edit mode or from the point in create mode. If the needed one
     * is null, it stays unset and reading it for the icon at the end of init throws.
     */
    lateinit var feature: Feature
    /**
     * The counter value read when a point is created; for example, a stored 3 gives "waypoint3",
     * and saving stores 4. With nothing stored it starts at 1.
     */
    private var count = 0

    init {
        inflate(R.layout.view_way_point_edit_detail)
        mBinding.isEdit = isEdit
        if (isEdit) {
            entity?.let {
                feature = it.feature
                mBinding.wayPointAddress = it.name
                this.point = it.point
                // wayPointName shows the latitude and wayPointDescription the longitude, both
                // rounded to five decimals; wayPointAddress holds the name.
                mBinding.wayPointName =
                    SizeFormat.roundDoubleToString(this.point!!.latitude(), 5)
                mBinding.wayPointDescription =
                    SizeFormat.roundDoubleToString(this.point!!.longitude(), 5)
            }
        } else {
            point?.let {
                val id = ImageNameFactory.newFileName()
                // Running counter used to build the default way point name
                count = SPUtils.getInstance().getInt("WAY_POINT_INDEX", 1)
                val name = "waypoint$count"
                this.entity = WayPointEntity(
                    id,
                    name,
                    MapManager.loginUserInfo?.id ?: "",
                    MapManager.loginUserInfo?.nickName,
                    MapManager.loginUserInfo?.avatar
                )
                // The generated id is both the feature id and its "id" property, and new points
                // start with the blue general icon.
                feature = Feature.fromGeometry(it, JsonObject(), id)
                feature.addStringProperty("id", id)
                feature.setPointColorAndIcon(LayerColorType.BLUE, LayerIconType.GENERAL)
                feature.setPointName(name)
                this.entity!!.feature = feature
                // Creation time in epoch milliseconds.
                this.entity!!.time = Date().time
                this.entity!!.isLog = true
                mBinding.wayPointAddress = name
                mBinding.wayPointName =
                    SizeFormat.roundDoubleToString(it.latitude(), 5)
                mBinding.wayPointDescription =
                    SizeFormat.roundDoubleToString(it.longitude(), 5)
            }
        }
        mBinding.nameLayout.setOnClickListener {
            showModifyNameDialog(mBinding.wayPointAddress ?: "")
        }
        mBinding.longitudeLayout.setOnClickListener {
            showModifyPointView(false, this.point!!.longitude())
        }
        mBinding.latitudeLayout.setOnClickListener {
            showModifyPointView(true, this.point!!.latitude())
        }
        mBinding.icon.setImageDrawable(feature.getPointDrawable(context))
    }

    private fun showModifyNameDialog(hint: String) {
        // Does nothing when midetoMapView is null.
        val midetoMapView = midetoMapView ?: return
        midetoMapView.startView(
            CommonInputView(
                context,
                title = resources.getString(R.string.way_point_title),
                hint = hint,
                inputType = InputType.TEXT
            ) {
                // Empty input keeps the current name. The callback returns true for every input,
                // unlike the coordinate callback, which returns false on bad input.
                if (!it.isNullOrEmpty()) {
                    feature.setPointName(it)
                    mBinding.wayPointAddress = it
                }
                return@CommonInputView true
            })
    }

    private fun showModifyPointView(isLatitude: Boolean = false, value: Double) {
        val midetoMapView = midetoMapView ?: return
        midetoMapView.startView(CommonInputView(
            context,
            title = resources.getString(if (isLatitude) R.string.latitude else R.string.longitude),
            hint = SizeFormat.roundDoubleToString(value, 5),
            inputType = InputType.COORDINATE
        ) {
            // 支持空输入
            return@CommonInputView if (it == null || it.isEmpty()) {
                true
            } else {
                try {
                    val tmp = it.toDouble()
                    val lngLat = if (isLatitude) {
                        // Bounds are inclusive: 90 is accepted, while 90.5 shows the error toast
                        // and returns false.
                        if (tmp > 90 || tmp < -90) {
                            XPopupUtil.showToastRes(R.string.point_error)
                            return@CommonInputView false
                        }
                        // Only the edited coordinate changes and the other comes from the current
                        // point; fromLngLat takes longitude first.
                        Point.fromLngLat(point!!.longitude(), tmp)
                    } else {
                        if (tmp > 180 || tmp < -180) {
                            XPopupUtil.showToastRes(R.string.point_error)
                            return@CommonInputView false
                        }
                        Point.fromLngLat(tmp, point!!.latitude())
                    }
                    // Neither point nor feature changes here; the new point only goes out as
                    // MODIFY_WAY_POINT_LNGLAT, and update() is what applies a point.
                    EventBus.getDefault()
                        .post(MessageEvent(EventType.MODIFY_WAY_POINT_LNGLAT).setSerializable(lngLat))
                    return@CommonInputView true
                } catch (e: NumberFormatException) {
                    XPopupUtil.showToastRes(R.string.point_error)
                    return@CommonInputView false
                }
            }
        })
    }

    override fun onAttachedToWindow() {
        // Registered only between attach and detach, so icon events reach this view only while it
        // is in a window.
        EventBus.getDefault().register(this)
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        EventBus.getDefault().unregister(this)
        super.onDetachedFromWindow()
    }

    /**
     * Delivered on the main thread because the handler changes the icon view.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            EventType.MODIFY_WAY_POINT_ICON -> {
                // The event must carry "color" and "icon"; if either is missing, the cast throws.
                val color = event.getSerializable<LayerColorType>("color") as LayerColorType
                val icon = event.getSerializable<LayerIconType>("icon") as LayerIconType
                this.feature.setPointColorAndIcon(color, icon)
                mBinding.icon.setImageDrawable(feature.getPointDrawable(context))
                // Keeps the entity's feature in step with the new icon.
                this@WayPointEditView.entity!!.feature = feature
            }
            else -> {
            }
        }
    }

    override fun onThemeUpdate() {
        super.onThemeUpdate()
        // Reloads the map style with the current style and skin settings; the completion callback
        // is empty.
        mapView.mapboxMap.let {
            it.loadMapStyle(context, MapSettings.getMapStyle(), false, MapSettings.getSkinType()) {
            }
        }
    }

    fun save() {
        val e: WayPointEntity? = entity
        if (e == null) return
        // The name is read from the feature, so a name changed in the dialog reaches the entity
        // only here.
        e.name = feature.getPointName()
        e.feature = feature
        // Chooses update or insert from the mode stored in the binding during init.
        if (mBinding.isEdit!!) {
            WayPointRepository.update(e)
        } else {
            WayPointRepository.save(e)
            // Only a newly saved point advances the counter, so closing the view without saving
            // reuses the same default name.
            SPUtils.getInstance().put("WAY_POINT_INDEX", count + 1)
            XPopupUtil.showToast(
                resources.getString(
                    R.string.track_saved_success, e.name
                )
            )
        }
        // Posted after both update and insert, carrying the entity id.
        EventBus.getDefault().post(
            MessageEvent(EventType.MODIFY_WAY_POINT_DETAIL).setString(
                e.id
            )
        )
    }

    fun update(point: Point) {
        this.point = point
        mBinding.wayPointName =
            SizeFormat.roundDoubleToString(point.latitude(), 5)
        mBinding.wayPointDescription =
            SizeFormat.roundDoubleToString(point.longitude(), 5)
        // Rebuilds the feature at the new geometry while keeping its properties and id, so name,
        // color and icon carry over. The entity gets this feature only on save().
        feature = Feature.fromGeometry(point, feature.properties(), feature.id())
    }
}
