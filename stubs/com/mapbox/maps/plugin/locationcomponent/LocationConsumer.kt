// Stand-in for the Mapbox Maps SDK (not served here): the location component's consumer of
// locations, which moves the map's location puck.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import com.mapbox.geojson.Point

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)

    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)

    fun onPuckLocationAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit)

    fun onPuckBearingAnimatorDefaultOptionsUpdated(options: ValueAnimator.() -> Unit) {}
}
