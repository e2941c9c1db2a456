// Stand-in for the Mapbox Maps SDK's scalebar plugin (not served): its settings; no renderer draws it.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView

class ScaleBarPlugin internal constructor() {
    var enabled: Boolean = true
    var textColor: Int = android.graphics.Color.BLACK
}

val MapView.scalebar: ScaleBarPlugin get() = scaleBarPlugin
