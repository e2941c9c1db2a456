/*
 * Broadcast payload pairing a group user with a location-sharing duration.
 */
package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.GroupUser

class MemberLocationSharingBcst {
    lateinit var groupUser: GroupUser

    /**
     * 持续时间
     * */
    var locationSharing: Long = 0L
}
