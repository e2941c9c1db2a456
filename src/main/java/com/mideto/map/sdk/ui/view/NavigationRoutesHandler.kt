/*
 * Callback for computed routes that closes the loading popup, enters navigation mode and starts
 * navigation along the routes.
 */
package com.mideto.map.sdk.ui.view

import com.lxj.xpopup.impl.LoadingPopupView
import app.dialog.XPopupUtil

internal class NavigationRoutesHandler(
    private val loading: LoadingPopupView,
    private val view: MidetoMapView
) : (List<*>) -> Unit {
    override fun invoke(routes: List<*>) {
        XPopupUtil.dismissLoading(loading)
        view.setNavigationMode()
        // The cast throws a ClassCastException unless mFloatingView is a NavigationView at this
        // point.
        @Suppress("UNCHECKED_CAST")
        (view.mFloatingView as NavigationView).setRouteAndStartNavigation(routes as List<com.mapbox.api.directions.v5.models.DirectionsRoute>)
    }
}
