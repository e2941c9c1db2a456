/*
 * Clears the stored login user and shows an error-code toast, for the track save callback.
 */
package com.mideto.map.sdk.ui.view.track

import app.binding.ids.MapManager
import app.dialog.XPopupUtil
import com.mideto.map.sdk.R

internal object TrackErrorCodeHandler : () -> Unit {
    override fun invoke() {
        MapManager.loginUserInfo = null
        XPopupUtil.showToastRes(R.string.group_error_code_1015)
    }
}
