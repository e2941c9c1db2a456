/*
 * Holds the join password for entering a room; it defaults to an empty string and is private, so
 * other code cannot read it back.
 */
package com.mideto.group.bean.http

class GroupIntoRequest (
    private val joinPasswd: String = "",        // 当是普通用户角色时，若房间需要密码，则输入加密密码；若房间是申请制需要管理员同意，则 joinPasswd 为空字符串
)
