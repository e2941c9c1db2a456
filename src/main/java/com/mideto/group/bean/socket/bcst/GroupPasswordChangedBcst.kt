/*
 * Broadcast payload carrying a room's new join type and its changed join password.
 */
package com.mideto.group.bean.socket.bcst

import com.mideto.group.bean.JoinType

class GroupPasswordChangedBcst {
    var roomId: Long = 0L

    /**
     * 是否开启密码
     * */
    var joinType: JoinType = JoinType.ALLIN

    /**
     * 修改后密码
     * */
    var joinPasswd: String = ""
}
