// Stand-in for the Mapbox Maps SDK's compass plugin (not served): its settings; no renderer draws it.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView

class CompassPlugin internal constructor() {
    var enabled: Boolean = true
    var fadeWhenFacingNorth: Boolean = true
}

val MapView.compass: CompassPlugin get() = compassPlugin
