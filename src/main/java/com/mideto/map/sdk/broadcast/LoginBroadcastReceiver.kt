/*
 * Receives a login broadcast and stores the user's id, name and avatar in MapManager.
 */
package com.mideto.map.sdk.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.mideto.map.sdk.entity.LoginUserInfo
import app.binding.ids.MapManager

class LoginBroadcastReceiver : BroadcastReceiver() {
    companion object {
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null || intent.action != "com.mideto.map.login") return
        val loginId = intent.getStringExtra("MAP_LOGIN_ID")
        // The id and the name are both required, and a broadcast missing either leaves the stored
        // user unchanged.
        if (loginId.isNullOrEmpty()) return
        val loginName = intent.getStringExtra("MAP_LOGIN_NAME")
        if (loginName.isNullOrEmpty()) return
        val loginAvatar = intent.getStringExtra("MAP_LOGIN_AVATAR")
        // The avatar may be null, and this replaces any previous login info.
        MapManager.loginUserInfo = LoginUserInfo(loginId, loginName, loginAvatar)
    }
}
