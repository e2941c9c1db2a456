/*
 * Callback that forwards a loaded online style to the view's onOnlineStyleLoaded.
 */
package com.mideto.map.sdk.ui.view

import com.mapbox.maps.Style

internal class OnlineStyleLoadedHandler(private val view: MidetoMapView) : (Style) -> Unit {
    override fun invoke(style: Style) {
        onStyleLoaded(style)
    }

    private fun onStyleLoaded(style: Style) {
        view.onOnlineStyleLoaded(style)
    }
}
