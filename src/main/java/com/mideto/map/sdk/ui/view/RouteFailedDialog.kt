/*
 * Callback for a failed route. It closes the loading popup and shows a confirm dialog with the
 * route_failed message and OK and cancel labels. The dialog's action posts a
 * START_NAVIGATION_FORM_POINT event on the default EventBus.
 */
package com.mideto.map.sdk.ui.view

import com.mideto.map.sdk.R
import com.lxj.xpopup.impl.LoadingPopupView
import com.mapbox.geojson.Point
import app.dialog.XPopupUtil
import app.event.EventType
import app.event.MessageEvent
import org.greenrobot.eventbus.EventBus

internal class RouteFailedDialog(
    private val loading: LoadingPopupView,
    private val view: MidetoMapView,
    private val point: Point
) : () -> Unit {
    override fun invoke() {
        XPopupUtil.dismissLoading(loading)
        XPopupUtil.showConfirm(
            null,
            view.context.getString(R.string.route_failed),
            view.context.getString(R.string.mapbox_ok),
            view.context.getString(R.string.mapbox_cancel),
            false
        ) {
            // The stored point travels with the event as its Serializable payload.
            EventBus.getDefault().post(MessageEvent(EventType.START_NAVIGATION_FORM_POINT).setSerializable(point))
        }
    }
}
