package com.mideto.group.bean.http

import com.mideto.group.bean.JoinType

/**
 * Both fields are required, with no defaults, unlike GroupCreateRequest.
 */
class GroupSetPasswordRequest (
    val joinType: JoinType,              // 加入方式：0.允许 all 加入， 1.需要 passwd 加入 2.需要管理员 approve 加入
    val joinPasswd: String,             // 加入密码
)
