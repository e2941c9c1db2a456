package com.mideto.group.bean

import android.location.Location
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
class GroupUser : Parcelable {
    /**
     * userId is 0 and location is null until they are assigned.
     */
    var userId = 0L
    var nickName = ""
    var avatar = ""
    var location: Location? = null
}
