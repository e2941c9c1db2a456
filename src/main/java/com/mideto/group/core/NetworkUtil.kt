/*
 * Maps the device's active network to a NetworkType and turns a room's server address into a
 * socket.io URL.
 */
package com.mideto.group.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import com.mideto.group.core.socket.NetworkType

internal object NetworkUtil {
    fun getNetworkType(context: Context): NetworkType {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return convertNetworkType(manager.activeNetworkInfo)
    }

    fun convertNetworkType(info: NetworkInfo?): NetworkType {
        // A missing network and one that exists but is not connected both count as NULL.
        if (info == null || !info.isConnected) return NetworkType.NULL
        // Types not listed, such as Bluetooth or VPN, fall to OTHER.
        return when (info.type) {
            ConnectivityManager.TYPE_WIFI -> NetworkType.WIFI
            ConnectivityManager.TYPE_MOBILE -> NetworkType.MOBILE
            ConnectivityManager.TYPE_ETHERNET -> NetworkType.ETHERNET
            else -> NetworkType.OTHER
        }
    }

    /** A server address as the room gives it ("host:port" or a URL) made a socket.io URL. */
    fun appendWebSocketAddress(address: String): String {
        return if (address.contains("://")) address else "http://$address"
    }
}
