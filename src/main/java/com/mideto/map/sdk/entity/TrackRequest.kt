/*
 * Gathers a track's fields, all mutable and mostly nullable, and can fill them from a stored
 * TrackEntity, leaving the user fields null.
 */
package com.mideto.map.sdk.entity

import app.dialog.SizeFormat
import app.group.MarkerDrawables
import com.mideto.map.sdk.db.entity.TrackEntity
import com.mapbox.geojson.Point

data class TrackRequest(
    var track_code: String?,
    var user_id: String? = null,
    var user_name: String? = null,
    var track_name: String? = null,
    var origin_lng: Double? = null,
    var origin_lat: Double? = null,
    var dest_lng: Double? = null,
    var dest_lat: Double? = null,
    var track_time: Long? = null,
    var track_duration: Long? = null,
    var track_distance: Double? = null,
    var is_completed: Int? = null,
    var thumb: String? = null,
    var track_points: String? = null,
    var description: String? = null
){
    /**
     * Origin is the first coordinate and destination the last, so an empty list fails and one
     * point gives equal ends. track_time truncates entity.time by 1000, so 1234567 becomes 1234.
     * is_completed is fixed at 1, and thumb is null when no local bitmap loads for the id.
     */
    constructor(
        entity: TrackEntity,
    ): this(
        track_code = entity.id,
        track_name = entity.name,
        origin_lng = entity.getCoordinates().first().longitude(),
        origin_lat = entity.getCoordinates().first().latitude(),
        dest_lng = entity.getCoordinates().last().longitude(),
        dest_lat = entity.getCoordinates().last().latitude(),
        track_time = entity.time / 1000,
        track_duration = entity.duration,
        track_distance = SizeFormat.roundDoubleToString(entity.distance, 2).toDouble(),
        is_completed = 1,
        thumb = MarkerDrawables.run { entity.id.loadLocalBitmap()?.encodeToBase64() },
        track_points = entity.geojson,
    )
}
