/*
 * Starts tracking only when a last map point is known and tracking is not already running, by
 * posting a START_TRACKING event; otherwise it shows a location error toast or does nothing.
 */
package com.mideto.map.sdk.ui.view.track

import com.mideto.map.sdk.R
import app.dialog.XPopupUtil
import app.binding.ids.MapManager
import app.event.EventType
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus
import app.group.LocationStats

internal object StartTrackingAction: () -> Unit {
    override fun invoke() {
        if (!MapManager.hasLastPoint) {
            XPopupUtil.showToastRes(R.string.location_error)
        } else {
            if (LocationStats.isTracking()) {
                // already tracking, nothing to start
            } else {
                EventBus.getDefault().post(MessageEvent(EventType.START_TRACKING))
            }
        }
    }
}
