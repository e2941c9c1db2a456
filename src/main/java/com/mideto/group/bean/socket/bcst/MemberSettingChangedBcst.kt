/*
 * Broadcast payload with a member's new nickname and avatar, keyed by userId.
 */
package com.mideto.group.bean.socket.bcst

class MemberSettingChangedBcst {
    var userId: Long = 0L
    var nickName: String = ""
    var avatar: String = ""
}
