/*
 * Holds a waypoint as nullable fields that all default to null. The secondary constructor builds
 * one from a WayPointEntity and leaves user_id, user_name, item_id and description null.
 */
package com.mideto.map.sdk.entity

import app.group.MarkerDrawables
import com.mideto.map.sdk.db.entity.WayPointEntity

data class WayPointRequest (
    var user_id: String? = null,
    var user_name: String? = null,
    var way_point_code: String? = null,
    var name: String? = null,
    var longitude: Double? = null,
    var latitude: Double? = null,
    var point_time: Long? = null,
    var ext_info: String? = null,
    var thumb: String? = null,
    var item_id: String? = null,
    var description: String? = null,
) {
    constructor(entity: WayPointEntity) : this(
        user_id = null,
        user_name = null,
        way_point_code = entity.id,
        name = entity.name,
        longitude = entity.point.longitude(),
        latitude = entity.point.latitude(),
        point_time = entity.time / 1000,
        ext_info = entity.geojson,
        thumb = MarkerDrawables.run { entity.id.loadLocalBitmap()?.encodeToBase64() },
        item_id = null,
        description = null,
    )
}
