package com.mideto.map.sdk.entity

/**
 * One offline map package that the server offers: its version (compared with the installed file's
 * metadata), its size in bytes and where to download it.
 */
data class OfflineMap(
    var version: Int,
    var size: Long,
    var url: String?
)
