/*
 * Waypoint save handler that ignores code and message and shows the share-failed toast.
 */
package com.mideto.map.sdk.ui.view.track

import app.dialog.XPopupUtil
import com.mideto.map.sdk.R

internal object WayPointSaveErrorHandler : (Int?, String) -> Unit {
    override fun invoke(code: Int?, msg: String) {
        XPopupUtil.showToastRes(R.string.share_fail)
    }
}
