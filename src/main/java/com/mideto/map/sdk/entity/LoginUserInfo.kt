package com.mideto.map.sdk.entity

/**
 * The signed-in user that the host app hands to the map: id, nickname and avatar url.
 */
data class LoginUserInfo(
    var id: String?,
    var nickName: String?,
    var avatar: String?
)
