package com.mideto.group.bean.http

import com.mideto.group.bean.JoinType

/**
 * Every field has a default, so a no-argument request gets ALLIN with an empty name and password.
 */
data class GroupCreateRequest(
    val name: String = "",              // 房间名称
    val joinType: JoinType = JoinType.ALLIN,     // 加入方式：0.允许 all 加入， 1.需要 passwd 加入 2.需要管理员 approve 加入
    val joinPasswd: String = "",        // 加入密码
)
