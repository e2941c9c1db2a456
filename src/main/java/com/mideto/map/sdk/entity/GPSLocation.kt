/*
 * Extends Android's Location with an optional place name and a short text form showing the
 * coordinates and that name.
 */
package com.mideto.map.sdk.entity

import android.location.Location

import java.util.Locale

class GPSLocation(provider: String?) : Location(provider) {
    var locationName: String? = null

    private fun hasLocationName(): Boolean {
        return locationName != null && locationName!!.isNotEmpty()
    }

    override fun toString(): String {
        val buff = StringBuilder()
        buff.append("Location[")
        buff.append(" ")
        // Locale.ROOT keeps a dot as the decimal mark on every device.
        val degree = String.format(Locale.ROOT, "%.6f,%.6f", latitude, longitude)
        buff.append(degree)
        buff.append(" locationName = ")
        // A null or empty name leaves the label with nothing after it.
        if (hasLocationName()) buff.append(locationName)
        buff.append(']')
        return buff.toString()
    }
}
