package com.mideto.map.sdk.entity

/**
 * The map server's login: the user that signs in, and the token that the server answers with.
 */
data class LoginData(
    var id: String?,
    var nickName: String?,
    var avatar: String?,
    var token: String? = null
)
