/*
 * Track save handler that ignores code and body and shows the share-failed toast.
 */
package com.mideto.map.sdk.ui.view.track

import app.dialog.XPopupUtil
import com.mideto.map.sdk.R

internal object TrackSaveErrorHandler : (Int?, String) -> Unit {
    override fun invoke(code: Int?, body: String) {
        XPopupUtil.showToastRes(R.string.share_fail)
    }
}
