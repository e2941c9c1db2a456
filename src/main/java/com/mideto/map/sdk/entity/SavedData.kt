/*
 * Wraps either a saved track or a saved waypoint as one multi-item list entry, typed as TYPE_TRACK
 * or TYPE_POINT.
 */
package com.mideto.map.sdk.entity

import com.mideto.library.adapter.base.entity.MultiItemEntity
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mideto.map.sdk.db.entity.WayPointEntity

class SavedData(
    private val type: Int,
    var trackEntity: TrackEntity? = null,
    var wayPointEntity: WayPointEntity? = null
) : MultiItemEntity {
    override fun getItemType(): Int = type

    companion object {
        const val TYPE_TRACK = 1
        const val TYPE_POINT = 2
    }

    /**
     * Any type other than TYPE_TRACK reads the waypoint, and that entity must be non-null or !!
     * throws.
     */
    val time: Long
        get() = if (itemType == TYPE_TRACK) trackEntity!!.time else wayPointEntity!!.time
}
