/*
 * A vertical LinearLayout that inflates a POI detail card into itself, optionally overriding the
 * card height from an XML attribute. bindPoi fills in the name, address and distance, and sets the
 * add-waypoint label. ensureWired attaches the back and add-waypoint clicks once, and that is also
 * where the add-waypoint row is looked up. refreshAddWaypointButtonState and setAddWaypointEnabled
 * both change only that row's enabled state and alpha. Until ensureWired has run, both of them do
 * nothing.
 */
package net.fennora.carman.google.map.view.alongRoute

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import callbacks.Action
import app.click.SingleClickListener
import com.google.android.gms.maps.model.LatLng
import app.location.LocationHelper
import app.location.MapTextUtils
import app.navi.google.GoogleMapInfoManager
import net.fennora.carman.google.map.R
import app.navi.AlongRoutePoiItem
import com.google.maps.android.SphericalUtil

/**
 * 沿途页选中 POI 后的详情卡片 UI；有「添加途经点」入口。
 * Search along route POI detail card; has "add waypoint" entry.
 */
class AlongRoutePoiDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The card root is captured once in init, for the height override.
     */
    private val cardRoot: View
    /**
     * This stays null until ensureWired finds the row. The enable and alpha calls below go through
     * it with safe calls.
     */
    private var poiDetailCtRoute: ConstraintLayout? = null
    /**
     * Guards against attaching the click listeners more than once.
     */
    private var wired = false

    init {
        orientation = VERTICAL
        // This reads the XML attributes passed to this view, using defStyleAttr as the default
        // style.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.AlongRoutePoiDetailView, defStyleAttr, 0)
        val cardHeightOverride =
            if (ta.hasValue(R.styleable.AlongRoutePoiDetailView_alongRouteCardHeight)) {
                ta.getDimensionPixelSize(R.styleable.AlongRoutePoiDetailView_alongRouteCardHeight, 0)
            } else {
                -1
            }
        // The TypedArray is recycled as soon as the value is read.
        ta.recycle()
        LayoutInflater.from(context).inflate(R.layout.google_along_route_poi_detail_view, this, true)
        cardRoot = findViewById(R.id.include_along_route_poi_card)
        if (cardHeightOverride >= 0) {
            // The cast assumes the card is a direct child of this LinearLayout.
            val lp = cardRoot.layoutParams as LayoutParams
            lp.height = cardHeightOverride
            cardRoot.layoutParams = lp
        }
    }

    /**
     * 绑定选中的 POI 条目并刷新卡片内容。
     * @param item 当前选中的 POI。
     */
    fun bindPoi(item: AlongRoutePoiItem) {
        val card = findViewById<View>(R.id.include_along_route_poi_card) ?: return
        card.findViewById<TextView>(R.id.tv_address).text = item.poi.name
        card.findViewById<TextView>(R.id.tv_district).text = item.poi.address
        val myLoc = LocationHelper.getLatLng()
        val poiLatLng = LatLng(item.poi.latitude, item.poi.longitude)
        // Distance priority: first the live distance from the current location, then the POI's
        // stored distance if it is positive, otherwise 0. A value of 0 is shown as empty text.
        val distM =
            when {
                myLoc != null -> SphericalUtil.computeDistanceBetween(myLoc, poiLatLng).toInt()
                item.poi.distance > 0 -> item.poi.distance
                else -> 0
            }
        card.findViewById<TextView>(R.id.tv_distance).text =
            if (distM > 0) MapTextUtils.formatDistance(distM) else ""
        card.findViewById<TextView>(R.id.tv_route).setText(R.string.google_add_waypoint)
    }

    /**
     * 一次性绑定返回与「添加途经点」点击回调。
     * @param onBack 点击返回按钮的回调。
     * @param onAddWaypoint 点击「添加途经点」的回调。
     */
    fun ensureWired(
        onBack: Action,
        onAddWaypoint: Action,
    ) {
        // The flag is set before the card lookup. If the card is missing, later calls return early
        // and never try again.
        if (wired) return
        wired = true
        val card = findViewById<View>(R.id.include_along_route_poi_card) ?: return
        card.findViewById<ImageView>(R.id.im_back).setOnClickListener(
            object : SingleClickListener() {
                override fun onSingleClick(v: View) {
                    onBack()
                }
            },
        )
        poiDetailCtRoute = card.findViewById(R.id.ct_route)
        poiDetailCtRoute?.setOnClickListener(
            object : SingleClickListener() {
                override fun onSingleClick(v: View) {
                    onAddWaypoint()
                }
            },
        )
    }

    /** 途经点数量达到上限时禁用按钮。 */
    fun refreshAddWaypointButtonState() {
        val reached = GoogleMapInfoManager.getInstance().waypointTracker.reachedCount
        // The limit is 5: with 5 or more reached, the row is disabled and dimmed to 0.38 alpha.
        val atLimit = reached >= 5
        poiDetailCtRoute?.isEnabled = !atLimit
        poiDetailCtRoute?.alpha = if (atLimit) 0.38f else 1f
    }

    /**
     * 直接控制「添加途经点」按钮可用状态。
     * @param enabled 是否可点击。
     */
    fun setAddWaypointEnabled(enabled: Boolean) {
        poiDetailCtRoute?.isEnabled = enabled
        // This uses the same 1 and 0.38 alpha pair as the limit check, but ignores the waypoint
        // count.
        poiDetailCtRoute?.alpha = if (enabled) 1f else 0.38f
    }
}
