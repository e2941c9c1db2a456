package com.mideto.group.core.socket

/** The kind of the active network; NULL where there is none. */
enum class NetworkType {
    NULL,
    WIFI,
    MOBILE,
    ETHERNET,
    OTHER
}
