package com.mideto.group.bean.http

/**
 * Unlike GroupIntoRequest, joinPasswd is nullable and writable here, and it defaults to empty, not
 * null.
 */
class GroupJoinRequest (
    var joinPasswd: String? = ""        // 当是普通用户角色时，若房间需要密码，则输入加密密码；若房间是申请制需要管理员同意，则 joinPasswd 为空字符串
)
