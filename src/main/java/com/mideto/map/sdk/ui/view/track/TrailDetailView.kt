/*
 * Shows a map Feature's string properties and sets up the shared toolbar. The init block inflates
 * the layout, fills the binding variables, then calls setToolbarView().
 */
package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.util.AttributeSet
import app.dialog.SizeFormat
import app.group.DistanceUtils
import app.group.MapSettings
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewTrailDetailBinding
import com.mideto.map.sdk.ui.view.CustomView
import com.mideto.map.sdk.ui.view.common.ToolbarView
import com.mapbox.geojson.Feature

class TrailDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val feature: Feature,
    override val toolbar: ToolbarView
) : CustomView<ViewTrailDetailBinding>(context, attrs) {

    /**
     * Keeps the base setup, then points the toolbar's back button at backClickListener and shows
     * the trail title.
     */
    override fun setToolbarView() {
        super.setToolbarView()
        toolbar.apply {
            setOnBackClickListener(backClickListener)
            setTitle(R.string.trail_title)
        }
    }

    init {
        inflate(R.layout.view_trail_detail)
        mBinding.trailDistance = feature.getStringProperty("name")
        // For example, id "12" with max "u" gives "12 UTV". Any other max value gives "ATV".
        mBinding.trailDescription =
            feature.getStringProperty("id") + " " + if (feature.getStringProperty("max") == "u") "UTV" else "ATV"

        val trailName =
            if (MapSettings.usesMetricUnits()) SizeFormat.roundDoubleToString(
                feature.getStringProperty("distance").toDouble(), 2
            ) + "km" else SizeFormat.roundDoubleToString(
                DistanceUtils.kmToMiles(
                    feature.getStringProperty("distance").toDouble()
                ), 2
            ) + "mi"

        mBinding.trailName = trailName
        setToolbarView()
    }
}
