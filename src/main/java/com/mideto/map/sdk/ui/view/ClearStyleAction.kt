/*
 * Stateless callback that removes the trail layers from the style it is given.
 */
package com.mideto.map.sdk.ui.view

import com.mapbox.maps.Style
import app.group.clearTrailLayers

internal object ClearStyleAction : (Style) -> Unit {
    override fun invoke(style: Style) {
        clearStyle(style)
    }

    private fun clearStyle(style: Style) {
        style.clearTrailLayers()
    }
}
