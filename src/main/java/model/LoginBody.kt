package model

/**
 * The device's login with the map server: its id out, its token back.
 */
data class LoginBody(val imei: String? = null, val token: String? = null)
