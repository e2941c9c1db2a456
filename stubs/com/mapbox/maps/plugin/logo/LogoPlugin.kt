// Stand-in for the Mapbox Maps SDK's logo plugin (not served): its settings; no renderer draws it.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView

class LogoPlugin internal constructor() {
    var enabled: Boolean = true
    var position: Int = android.view.Gravity.BOTTOM or android.view.Gravity.START
    var marginRight: Float = 0f
    var marginBottom: Float = 0f
}

val MapView.logo: LogoPlugin get() = logoPlugin
