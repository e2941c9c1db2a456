/*
 * Shows a WayPointEntity. Its name goes into wayPointAddress, and its rounded latitude and
 * longitude go into wayPointName and wayPointDescription. The pushpin image comes from the
 * entity's own drawable.
 */
package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.util.AttributeSet
import app.dialog.SizeFormat
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewWayPointDetailBinding
import com.mideto.map.sdk.db.entity.WayPointEntity
import com.mideto.map.sdk.ui.view.CustomView
import com.mapbox.geojson.Feature

class WayPointDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val entity: WayPointEntity
) : CustomView<ViewWayPointDetailBinding>(context, attrs) {

    lateinit var feature: Feature
    lateinit var wayPointEntity: WayPointEntity

    init {
        inflate(R.layout.view_way_point_detail)
        mBinding.wayPointAddress = entity.name
        // Five decimal places of a degree is about a metre of latitude.
        mBinding.wayPointName =
            SizeFormat.roundDoubleToString(entity.point.latitude(), 5)
        mBinding.wayPointDescription =
            SizeFormat.roundDoubleToString(entity.point.longitude(), 5)
        mBinding.mapPushpin.setImageDrawable(entity.getDrawable(context))
    }


}
