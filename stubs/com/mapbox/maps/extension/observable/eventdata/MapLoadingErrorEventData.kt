// Stand-in for the Mapbox Maps SDK's map-loading error event (not served).
package com.mapbox.maps.extension.observable.eventdata

data class MapLoadingErrorEventData(
    val begin: Long,
    val end: Long?,
    val type: String,
    val message: String,
    val sourceId: String?,
    val tileId: String?
)
