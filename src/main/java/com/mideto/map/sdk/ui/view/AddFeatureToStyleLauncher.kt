/*
 * Callback that draws one feature as a track on the map's current style, on the main thread.
 */
package com.mideto.map.sdk.ui.view

import com.mapbox.geojson.Feature
import com.mapbox.maps.MapboxMap
import app.group.showTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class AddFeatureToStyleLauncher(
    private val mapboxMap: MapboxMap,
    private val feature: Feature
) : () -> Unit {
    override fun invoke() {
        GlobalScope.launch(Dispatchers.Main) {
            // If no style is loaded yet, the safe call skips drawing.
            mapboxMap.style?.showTrack(listOf(feature), true)
        }
    }
}
