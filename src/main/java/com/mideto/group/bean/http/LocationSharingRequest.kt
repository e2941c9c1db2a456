/*
 * Holds a room id and a sharing flag: 1 shows member locations and 0 hides them.
 */
package com.mideto.group.bean.http

data class LocationSharingRequest(
    val  locationSharing: Int,          //  1.表示允许成员可见位置，0.表示隐藏成员位置
    val  roomId         : Long            // 房间号
)
