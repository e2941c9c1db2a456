/*
 * Parcelable group member; every property has a default, and location stays null until it is set.
 */
package com.mideto.group.bean

import android.location.Location
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class GroupUser(
    var userId: Long = 0L,
    var nickName: String = "",
    var avatar: String = "",
    var location: Location? = null
) : Parcelable
