/*
 * Binds explore list rows to track or point layouts, using the landscape or portrait variant
 * chosen once by the land flag. The init block ties view type 0 to a track layout and view type 1
 * to a point layout. When the base adapter asks for a row, convert casts the holder's binding to
 * the class generated from that layout. It then sets the item, fills the star rating, loads the
 * thumbnail with Glide and applies the bindings at once. The same flag drives both init and
 * convert, so the registered layouts and the casts always agree.
 */
package com.mideto.map.sdk.ui.adapter.track

import androidx.databinding.ViewDataBinding
import com.bumptech.glide.Glide
import com.mideto.library.adapter.base.BaseMultiItemQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemExplorePointBinding
import com.mideto.map.sdk.databinding.ItemExplorePointLandBinding
import com.mideto.map.sdk.databinding.ItemExploreTrackBinding
import com.mideto.map.sdk.databinding.ItemExploreTrackLandBinding
import com.mideto.map.sdk.entity.ExploreItem
import kotlin.jvm.JvmOverloads

class ExploreAdapter @JvmOverloads constructor(
    private val land: Boolean = true
) :
    BaseMultiItemQuickAdapter<ExploreItem, BaseDataBindingHolder<ViewDataBinding>>(null) {

    init {
        // The view type numbers registered here must match the branches in convert.
        addItemType(
            0, if (land) {
                R.layout.item_explore_track_land
            } else {
                R.layout.item_explore_track
            }
        )
        addItemType(
            1, if (land) {
                R.layout.item_explore_point_land
            } else {
                R.layout.item_explore_point
            }
        )
    }

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: ExploreItem) {
        // A view type with no branch here is left unbound.
        when (holder.itemViewType) {
            0 -> {
                if (land) {
                    val binding = holder.dataBinding as ItemExploreTrackLandBinding
                    binding.exploreItem = item
                    // A null rateNum shows zero stars, and a rateNum of 3 is shown as 3.0f stars.
                    binding.rateBar.setStar(item.rateNum?.toFloat() ?: 0f)
                    Glide.with(context).load(item.thumbPath).into(binding.avatarView)
                    // This applies the new variable now, so a recycled row shows this item before
                    // it is drawn, not on a later frame.
                    binding.executePendingBindings()
                } else {
                    val binding = holder.dataBinding as ItemExploreTrackBinding
                    binding.item = item
                    binding.ratingView.setStar(item.rateNum?.toFloat() ?: 0f)
                    Glide.with(context).load(item.thumbPath).into(binding.iconView)
                    binding.executePendingBindings()
                }

            }
            // Point rows bind the same way as track rows, but the landscape point binding names
            // its item variable, rating view and image view differently from the landscape track
            // binding.
            1 -> {
                if (land) {
                    val binding = holder.dataBinding as ItemExplorePointLandBinding
                    binding.item = item
                    binding.ratingView.setStar(item.rateNum?.toFloat() ?: 0f)
                    Glide.with(context).load(item.thumbPath).into(binding.iconView)
                    binding.executePendingBindings()
                } else {
                    val binding = holder.dataBinding as ItemExplorePointBinding
                    binding.item = item
                    binding.ratingView.setStar(item.rateNum?.toFloat() ?: 0f)
                    Glide.with(context).load(item.thumbPath).into(binding.iconView)
                    binding.executePendingBindings()
                }
            }
        }
    }
}
