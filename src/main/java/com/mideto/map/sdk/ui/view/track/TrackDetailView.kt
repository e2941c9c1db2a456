/*
 * Inflates the track detail layout and gives the TrackEntity to the binding's trackEntity
 * variable, so all displayed values come from the layout's binding expressions.
 */
package com.mideto.map.sdk.ui.view.track

import android.content.Context
import android.util.AttributeSet
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ViewTrackDetailBinding
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.ui.view.CustomView

class TrackDetailView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    val entity: TrackEntity
) : CustomView<ViewTrackDetailBinding>(context, attrs) {

    init {
        inflate(R.layout.view_track_detail)
        mBinding.trackEntity = entity
    }


}
