package model

/**
 * The device's map rights on the map server: its id out, its rights back.
 */
data class DeviceRightsBody(val imei: String? = null, val deviceRights: List<Any>? = null)
