package net.fennora.carman.common.httpapi.model

import com.google.gson.annotations.SerializedName

/**
 *白名单应用
 */
data class VMAppWhiteListEntity(
    @SerializedName("app_name") var appName: String?,
    @SerializedName("package_name") var packageName: String?,
    @SerializedName("icon_path") var iconPath: String?,
    @SerializedName("is_free") var isFree: Int?
)
