/*
 * Callable that sets the view's tracking mode back to lastTrackingMode.
 */
package com.mideto.map.sdk.ui.view

internal class RestoreTrackingModeJob(private val view: MidetoMapView) {
    operator fun invoke() {
        view.trackingMode = view.lastTrackingMode
    }
}
