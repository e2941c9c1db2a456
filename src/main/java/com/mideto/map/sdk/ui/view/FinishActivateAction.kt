/*
 * When activation finishes, copies two DeviceAuthStore periods into MapManager ids, then posts
 * finishActivateBg to the view's UI thread.
 */
package com.mideto.map.sdk.ui.view

import app.device.auth.DeviceAuthStore
import app.binding.ids.MapManager

internal class FinishActivateAction(private val view: MidetoMapView) : () -> Unit {
    override fun invoke() {
        MapManager.sessionId = DeviceAuthStore.offlinePeriod
        MapManager.trackId = DeviceAuthStore.onlinePeriod
        view.post { finishActivateOnView(view) }
    }

    private fun finishActivateOnView(view: MidetoMapView) {
        view.finishActivateBg()
    }
}
