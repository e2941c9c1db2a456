// Stand-in for the Mapbox Maps SDK's attribution plugin (not served): its settings; no renderer draws it.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView

class AttributionPlugin internal constructor() {
    var enabled: Boolean = true
}

val MapView.attribution: AttributionPlugin get() = attributionPlugin
