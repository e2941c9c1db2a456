/*
 * Parcelable latitude and longitude pair. Equality compares both doubles, and the hash combines
 * their hashes.
 */
package com.mideto.group.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
@Suppress("EqualsOrHashCode")
data class GroupCoordinate(
    val latitude: Double,//纬度
    val longitude: Double//经度
) : Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupCoordinate) return false

        if (latitude != other.latitude) return false
        if (longitude != other.longitude) return false

        return true
    }

    override fun hashCode(): Int {
        var result = latitude.hashCode()
        // Multiplying by 31 before adding mixes the two fields. As a result, swapping latitude and
        // longitude usually gives a different hash.
        result = 31 * result + longitude.hashCode()
        return result
    }
}
