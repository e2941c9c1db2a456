// Stand-in for the Mapbox Maps SDK's annotation plugin (not served): point annotations kept in a
// GeoJSON source and symbol layer of the map's style (added once the style is loaded), their icons
// as style images; a tap near one goes to the manager's click listeners.
package com.mapbox.maps.plugin.annotation

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.annotation.generated.PointAnnotationManager

data class AnnotationConfig @JvmOverloads constructor(
    val belowLayerId: String? = null,
    val layerId: String? = null,
    val sourceId: String? = null
)

class AnnotationPlugin internal constructor(internal val mapView: MapView) {
    private var managers = 0

    internal fun nextId() = managers++

    fun removeAnnotationManager(manager: PointAnnotationManager) = manager.onDestroy()
}

val MapView.annotations: AnnotationPlugin get() = annotationPlugin
