/*
 * Binds saved track rows (view type 1) and saved waypoint rows (view type 2), in landscape or
 * portrait layouts chosen by the land flag. For each row, convert looks up a locally stored bitmap
 * for the entity's id through MarkerDrawables. When no bitmap is found, it posts a snapshot
 * request for that id on the default EventBus. The row is then bound to its entity and to whatever
 * bitmap was found, which may be none.
 */
package com.mideto.map.sdk.ui.adapter.track

import android.graphics.Bitmap
import androidx.databinding.ViewDataBinding
import app.event.EventType
import app.event.MessageEvent
import app.group.MarkerDrawables
import com.mideto.library.adapter.base.BaseMultiItemQuickAdapter
import com.mideto.library.adapter.base.viewholder.BaseDataBindingHolder
import com.mideto.map.sdk.R
import com.mideto.map.sdk.databinding.ItemSavedPointBinding
import com.mideto.map.sdk.databinding.ItemSavedPointLandBinding
import com.mideto.map.sdk.databinding.ItemSavedTrackBinding
import com.mideto.map.sdk.databinding.ItemSavedTrackLandBinding
import com.mideto.map.sdk.entity.SavedData
import kotlin.jvm.JvmOverloads
import org.greenrobot.eventbus.EventBus

/**
 * Unlike ExploreAdapter, the view types here are 1 and 2, not 0 and 1.
 */
class SavedDataAdapter @JvmOverloads constructor(
    private val land: Boolean = true
) : BaseMultiItemQuickAdapter<SavedData,
        BaseDataBindingHolder<ViewDataBinding>>(null) {

    init {
        addItemType(
            1, if (land) {
                R.layout.item_saved_track_land
            } else {
                R.layout.item_saved_track
            }
        )
        addItemType(
            2, if (land) {
                R.layout.item_saved_point_land
            } else {
                R.layout.item_saved_point
            }
        )
    }

    override fun convert(holder: BaseDataBindingHolder<ViewDataBinding>, item: SavedData) {
        when (holder.itemViewType) {
            1 -> {
                // The bitmap stays null when the entity or its id is missing. In that case
                // setImageBitmap(null) below clears any image left over from a recycled row.
                var bitmap: Bitmap? = null
                val id = item.trackEntity?.id
                if (id != null) {
                    // Run makes MarkerDrawables the receiver, so its loadLocalBitmap extension can
                    // be called on the id string.
                    bitmap = MarkerDrawables.run { id.loadLocalBitmap() }
                }
                // No stored snapshot yet: request one to be generated
                if (bitmap == null) {
                    val id = item.trackEntity?.id
                    if (id != null) {
                        // This request is posted on every bind that finds no bitmap, so a row that
                        // is bound again before a snapshot is stored posts again. When the id is
                        // null, nothing is posted.
                        EventBus.getDefault()
                            .post(MessageEvent(EventType.SNAPSHOT_TRACK_IMAGE).setString(id))
                    }
                }
                if (land) {
                    val binding = holder.dataBinding as ItemSavedTrackLandBinding
                    // Track may be set to null here when the row has no trackEntity.
                    binding.track = item.trackEntity
                    binding.icon.setImageBitmap(bitmap)
                    binding.executePendingBindings()
                } else {
                    val binding = holder.dataBinding as ItemSavedTrackBinding
                    binding.track = item.trackEntity
                    binding.icon.setImageBitmap(bitmap)
                    binding.executePendingBindings()
                }
            }
            2 -> {
                var bitmap: Bitmap? = null
                // Waypoints follow the track steps, but use wayPointEntity and request
                // SNAPSHOT_WAY_POINT_IMAGE.
                val id = item.wayPointEntity?.id
                if (id != null) {
                    bitmap = MarkerDrawables.run { id.loadLocalBitmap() }
                }
                // No stored snapshot yet: request one to be generated
                if (bitmap == null) {
                    val id = item.wayPointEntity?.id
                    if (id != null) {
                        EventBus.getDefault()
                            .post(MessageEvent(EventType.SNAPSHOT_WAY_POINT_IMAGE).setString(id))
                    }
                }
                if (land) {
                    val binding = holder.dataBinding as ItemSavedPointLandBinding
                    binding.point = item.wayPointEntity
                    // Until a snapshot exists, the bitmap is null and the icon shows no image.
                    binding.icon.setImageBitmap(bitmap)
                    binding.executePendingBindings()
                } else {
                    val binding = holder.dataBinding as ItemSavedPointBinding
                    binding.point = item.wayPointEntity
                    binding.icon.setImageBitmap(bitmap)
                    binding.executePendingBindings()
                }
            }
        }
    }
}
