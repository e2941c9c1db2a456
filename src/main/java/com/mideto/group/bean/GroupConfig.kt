/*
 * Parcelable configuration that holds the maximum joined-room size, with a default of 50.
 */
package com.mideto.group.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * 车队功能配置信息
 */
@Parcelize
@Suppress("EqualsOrHashCode")
data class GroupConfig(
    val roomJoinedMaxSize: Int = 50
) : Parcelable {
    /**
     * Compares the single field. The data class still generates hashCode from that same field, so
     * equality and hash agree.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GroupConfig) return false

        if (roomJoinedMaxSize != other.roomJoinedMaxSize) return false

        return true
    }
}
