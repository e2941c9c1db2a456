// Stand-in for the Mapbox Maps SDK's terrain (not served): the raster-dem source that lifts the
// map and how much.
package com.mapbox.maps.extension.style.terrain.generated

import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.StyleInterface

class Terrain(val sourceId: String) {
    var exaggeration: Double = 1.0
        private set

    fun exaggeration(value: Double) = apply { exaggeration = value }
}

fun StyleInterface.setTerrain(terrain: Terrain) {
    (this as Style).terrain = terrain
}

fun StyleInterface.removeTerrain() {
    (this as Style).terrain = null
}
