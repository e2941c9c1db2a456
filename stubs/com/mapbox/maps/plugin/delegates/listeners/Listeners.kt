// Stand-in for the Mapbox Maps SDK's map listeners (not served).
package com.mapbox.maps.plugin.delegates.listeners

import com.mapbox.maps.extension.observable.eventdata.MapLoadingErrorEventData

fun interface OnCameraChangeListener {
    fun onCameraChanged()
}

fun interface OnMapLoadErrorListener {
    fun onMapLoadError(eventData: MapLoadingErrorEventData)
}

fun interface OnMapLoadedListener {
    fun onMapLoaded()
}
