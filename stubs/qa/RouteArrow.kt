// Stand-ins for the Mapbox Navigation UI SDK's MapboxRouteArrowApi and MapboxRouteArrowView
// (ui-maps, not served), shrunk names b_2 and e_2: the arrow at the next maneuver of the route
// (the end of the current step), drawn as a point in its own source and layer. Shrunk members:
// b_2.c = addUpcomingManeuverArrow, b_2.e = clearArrows; e_2.e = render the cleared arrows,
// e_2.f = renderManeuverUpdate.
package qa

import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import progress.RouteProgress
import ra.f_2

/** The arrows to show: the upcoming maneuver's point, if any. */
class ArrowValue(val arrows: List<Feature>)

class b_2 {
    fun c(routeProgress: RouteProgress): ArrowValue {
        val step = routeProgress.currentLegProgress?.currentStep
        val location = step?.maneuver()?.location()
        return ArrowValue(listOfNotNull(location?.let { Feature.fromGeometry(it) }))
    }

    fun e(): ArrowValue = ArrowValue(emptyList())
}

class e_2(val options: f_2) {
    fun f(style: Style, value: ArrowValue) = render(style, value)

    fun e(style: Style, value: ArrowValue) = render(style, value)

    private fun render(style: Style, value: ArrowValue) {
        val collection = FeatureCollection.fromFeatures(value.arrows)
        val source = style.getSourceAs<GeoJsonSource>(SOURCE_ID)
        if (source != null) {
            source.featureCollection(collection)
            return
        }
        style.addSource(geoJsonSource(SOURCE_ID) { featureCollection(collection) })
        val layer = symbolLayer(LAYER_ID, SOURCE_ID) {}
        val above = options.aboveLayerId
        if (above != null && style.styleLayerExists(above)) style.addLayerAbove(layer, above) else style.addLayer(layer)
    }

    companion object {
        const val SOURCE_ID = "mapbox-navigation-arrow-source"
        const val LAYER_ID = "mapbox-navigation-arrow-layer"
    }
}
